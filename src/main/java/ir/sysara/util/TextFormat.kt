/*
 * Produces display strings for rooms, recordings and the app title, all read through getString,
 * plus an MD5 hex digest helper. Several builders format a confirmation resource and then find the
 * inserted name with indexOf to bold it. For that to work, the name must appear verbatim in the
 * formatted text.
 */
package ir.sysara.util

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import androidx.annotation.StringRes
import ir.sysara.ApplicationLoader
import ir.sysara.R
import ir.sysara.model.Recording
import ir.sysara.model.Room
import ir.sysara.model.isProAccount
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import okhttp3.internal.format

/**
 * Strings come from the context returned by ApplicationLoader.getAppContext(), so callers across
 * this package need no Context of their own.
 */
fun getString(resId: Int): String {
    return ApplicationLoader.getAppContext().resources.getString(resId)
}

fun Room.getTypeString(): String {
    // Private rooms get the group label; all others get the room label.
    return getString(if (isPrivate) R.string.group else R.string.room)
}

fun getRoomTypeLabel(
    @StringRes labelResId: Int,
    isGroup: Boolean
): String {
    return format(
        getString(labelResId),
        getString(if (isGroup) R.string.group else R.string.room)
    )
}

/**
 * Surrounding whitespace is ignored. For example, "  abc " trims to 3 characters and fails, while
 * "abcd" passes.
 */
fun String.isValidRoomName() = trim().length > 3

fun getRemoveRecordingDescription(recording: Recording): String {
    return getString(R.string.confirmation_remove_video_description)
        .format(recording.date, recording.time)
}

fun getRemoveRoomDescription(room: Room): String {
    val roomName = room.title
    var description =
        getString(R.string.confirmation_remove_room_description).format(roomName)
    // The extra paragraph is added when either the account is pro or the room has recording
    // enabled.
    if (isProAccount() || room.isRecordEnabled)
        description += getString(R.string.remove_room_extra_description)

    // indexOf finds the first occurrence of the title, and the bold span covers title.length
    // characters from there.
    val startIndex = description.indexOf(roomName)
    val spannableString = SpannableString(description)
    spannableString.setSpan(
        StyleSpan(Typeface.BOLD),
        startIndex,
        startIndex + roomName.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return spannableString.toString()
}

fun getRemoveInviteeDescription(roomName: String, phone: String): String {
    var description = getString(R.string.confirmation_remove_invitee_description)
        .format(phone.convertNumbersToFarsi(), roomName)
    val startIndexRoom = description.indexOf(roomName)
    val startIndexInviteNumber = description.indexOf(phone.convertNumbersToFarsi())
    val spannableString = SpannableString(description)
    spannableString.setSpan(
        StyleSpan(Typeface.BOLD),
        startIndexRoom,
        startIndexRoom + roomName.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    spannableString.setSpan(
        StyleSpan(Typeface.BOLD),
        startIndexInviteNumber,
        startIndexInviteNumber + phone.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return spannableString.toString()
}

fun getAppTitle(): SpannableString {
    val title = getString(R.string.app_name_farsi)
    val titleWithSlogan = "$title، ${getString(R.string.slogan)}"
    val spannableString = SpannableString(titleWithSlogan)
    // Only the title, from index 0 to its length, is bold; the separator and the slogan stay
    // regular.
    spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannableString
}

fun md5Hex(s: String): String {
    try {
        val digest: MessageDigest = MessageDigest.getInstance("MD5")
        // Kotlin's toByteArray encodes the string as UTF-8 before hashing.
        digest.update(s.toByteArray())
        val messageDigest: ByteArray = digest.digest()
        val hexString = StringBuilder()
        for (aMessageDigest in messageDigest) {
            // Masking with 0xFF turns the signed byte into 0..255, and the loop below pads to two
            // digits. For example, byte 0x0A gives "a", which becomes "0a", so 16 digest bytes
            // always yield 32 hex characters.
            var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
            while (h.length < 2) h = "0$h"
            hexString.append(h)
        }
        return hexString.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }
    // This line is reached only when MD5 is unavailable, after the stack trace has been printed.
    return ""
}
