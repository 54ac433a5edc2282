/*
 * Builds the texts used to copy, share and SMS-invite rooms, events and recordings, and hands them
 * to the SDK share helpers or to an SMS intent. Each text function fills one string resource's
 * placeholders in a fixed argument order, and the matching share function passes the result on.
 * The format strings and these argument lists must stay in step.
 */
package ir.sysara.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import ir.sysara.R
import ir.sysara.data.model.EventDetails
import ir.sysara.model.Recording
import ir.sysara.model.Room
import org.jitsi.meet.sdk.sysara.ShareType
import org.jitsi.meet.sdk.sysara.copyRoomLinkToClipboard
import org.jitsi.meet.sdk.sysara.doShareText
import org.jitsi.meet.sdk.sysara.shareRoom

fun copyRoomLink(context: Context, room: Room, showFeedback: Boolean = false) {
    // If shareableLink is null, nothing is copied and no feedback is shown.
    room.shareableLink?.let {
        context.copyRoomLinkToClipboard(it, showFeedback)
    }
}

fun getShareRoomText(room: Room): String {
    // Arguments must stay in the resource's placeholder order: name, type, link. A null shareableLink
    // is formatted as "null".
    return getString(R.string.share_room_text).format(
        room.title,
        room.getTypeString(),
        room.shareableLink
    )
}

fun shareRoom(context: Context, shareType: ShareType, room: Room) {
    // The room text is built here, and shareType only tells the SDK helper how to share it.
    context.shareRoom(shareType, getShareRoomText(room))
}

fun getShareEventText(eventDetails: EventDetails): String {
    // The arguments go in the order title, organizer name, share URL. A missing organizer is
    // formatted as "null", not skipped.
    return getString(R.string.share_event_format).format(
        eventDetails.title,
        eventDetails.organizer?.name,
        eventDetails.shareUrl
    )
}

fun shareEvent(context: Context, eventDetails: EventDetails) {
    context.doShareText(
        getString(R.string.event_share_text),
        getShareEventText(eventDetails)
    )
}

private fun getRecordingShareText(recording: Recording, room: Room): String {
    // The resource must expect five values in this order: time, date, room type, room title,
    // recording URL.
    return getString(R.string.cloud_video_share_description).format(
        recording.time, recording.date,
        room.getTypeString(),
        room.title,
        recording.url
    )
}

fun shareRecording(context: Context, recording: Recording, room: Room) {
    context.doShareText(
        getString(R.string.cloud_video_share_text),
        getRecordingShareText(recording, room)
    )
}

/**
 * A null context skips the launch entirely, but the message and intent are still built first.
 */
fun inviteBySms(context: Context?, room: Room, phoneNumber: String) {
    val message = getString(R.string.invite_contact_message).format(room.shareableLink)
    // The smsto: URI addresses the given number, and the sms_body extra pre-fills the message,
    // which contains the room's shareable link.
    val toSmsIntent = Intent(Intent.ACTION_VIEW, Uri.parse("smsto:$phoneNumber")).apply {
        putExtra("sms_body", message)
    }

    if (context != null) {
        try {
            context.startActivity(toSmsIntent)
        } catch (e: ActivityNotFoundException) {
            // No app can handle the SMS intent; nothing to do.
        }
    }
}
