/*
 * Handles taps on notification action buttons. onReceive reads the room, tag and action from the
 * intent extras and cancels the matching notification. It then opens the main screen with extras,
 * declines or mutes on the server in a GlobalScope coroutine, or records analytics. An unknown or
 * missing action string does nothing, and the notification is not cancelled.
 */
package ir.sysara.call

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import ir.sysara.activities.startMainActivity
import ir.sysara.api.ApiHelper
import ir.sysara.model.Room
import ir.sysara.util.UxEventSender
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Buttons of the notifications MyFirebaseMessagingService posts: ACCEPT and DECLINE on the incoming
 * call (id 101), MUTE on a group notification and CALL_BACK on a missed call (id 100). Each
 * notification is dismissed by the tag it was posted with.
 */
class ActionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // room is null when the extra is missing; DECLINE and MUTE check for that, but ACCEPT
        // passes it on unchecked.
        val room = intent.getParcelableExtra<Room>("CALL_ROOM")
        val tag = intent.getStringExtra("NOTIFICATION_TAG")
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // NEW_TASK is required to start an activity from a receiver's context; SINGLE_TOP reuses a
        // main screen already on top instead of stacking a second one.
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        when (intent.getStringExtra("ACTION_TYPE")) {
            "ACCEPT" -> {
                manager.cancel(tag, 101)
                // The main screen opens the conference from these keys, as after IncomingCallActivity.
                startMainActivity(context, bundleOf("ROOM_KEY" to room, "IS_FCM_VIDEO_CALL_KEY" to true), flags)
                UxEventSender.trackCallAccepted(CallType.VIDEO_CALL, CallNotificationMode.NOTIFICATION)
            }

            "DECLINE" -> {
                manager.cancel(tag, 101)
                // As in IncomingCallActivity, group calls are never declined on the server.
                if (room != null && !intent.getBooleanExtra("IS_GROUP", false)) {
                    // The coroutine outlives onReceive, and no result or exception from the call
                    // is examined here.
                    GlobalScope.launch { ApiHelper.declineCall(room.path, false) }
                }
                UxEventSender.trackCallRejected(CallNotificationMode.NOTIFICATION)
            }

            "MUTE" -> {
                manager.cancel(tag, 100)
                // Turns the group's notifications off, as the room detail screen does.
                if (room != null) GlobalScope.launch { ApiHelper.muteRoomNotifications(room.path) }
            }

            "CALL_BACK" -> {
                manager.cancel(tag, 100)
                // The main screen hands this phone to the contact list, which asks before calling.
                startMainActivity(context, bundleOf("CONTACT_PHONE_KEY" to intent.getStringExtra("PHONE_NUMBER")), flags)
            }
        }
    }
}
