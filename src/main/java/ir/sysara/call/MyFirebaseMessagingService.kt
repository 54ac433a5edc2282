/*
 * Turns FCM pushes into call screens, notifications and EventBus events. Several handlers first
 * call isCallActivityOnTop and act differently, or not at all, while a JitsiMeetActivity is in
 * front. Every notification is built by createNotificationBuilder, and its buttons are broadcasts
 * to ActionReceiver made by createActionIntent. Incoming-call notifications use the fixed tag
 * "Sysara-Call" with id 101, while the others use their title as tag with id 100. A later
 * notification with the same tag and id therefore replaces the earlier one.
 */
package ir.sysara.call

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build

import androidx.core.content.ContextCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import ir.sysara.R
import ir.sysara.api.ApiHelper
import ir.sysara.database.ContactRepository
import ir.sysara.model.Room
import ir.sysara.model.UserPrefs
import ir.sysara.util.ViewUtils
import ir.sysara.util.UxEventSender
import ir.sysara.util.convertNumbersToFarsi
import ir.sysara.util.getString2
import ir.sysara.util.normalizePhoneNumber

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.internal.format

import org.velrotia.call.CallPushReceiver
import org.greenrobot.eventbus.EventBus
import org.jitsi.meet.sdk.sysara.BusyCallEvent
import org.jitsi.meet.sdk.sysara.RejectCallEvent

/**
 * Handles FCM pushes: the VelroTia call receiver sees each message first, and anything left is routed
 * by its "type" value.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {
    
    /**
     * Cancels every notification this app has posted, including the ongoing incoming-call one.
     */
    private fun clearNotifications() {
        val notificationManager = baseContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        notificationManager?.cancelAll()
    }
    
    /**
     * The request code (0 accept, 1 decline, 3 mute, 4 call back) and the tag's hash keep each
     * notification's PendingIntents apart, so FLAG_UPDATE_CURRENT never hands one notification's
     * extras to another. The tag is passed along so the receiver can find its notification.
     */
    private fun createActionIntent(
        actionType: String,
        room: Room,
        requestCode: Int,
        tag: String,
        isGroup: Boolean? = null,
        phoneNumber: String? = null
    ): PendingIntent {
        // IS_GROUP and PHONE_NUMBER stay null unless the caller passes them: only accept and
        // decline pass isGroup, only call back passes phoneNumber, and mute passes neither.
        val intent = Intent(baseContext, ActionReceiver::class.java).apply {
            putExtra("ACTION_TYPE", actionType)
            putExtra("CALL_ROOM", room)
            putExtra("IS_GROUP", isGroup)
            putExtra("PHONE_NUMBER", phoneNumber)
            putExtra("NOTIFICATION_TAG", tag)
        }
        
        // If the tag hashes to h, accept gets 31h and decline gets 31h+1, so the two buttons of
        // one notification never share a PendingIntent.
        return PendingIntent.getBroadcast(
            baseContext,
            31 * tag.hashCode() + requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
    }
    
    /**
     * Missing room_address or room_name keys become empty strings, so a Room is always returned.
     * Every room built here is marked private.
     */
    private fun buildRoom(data: Map<String, String>): Room {
        val address = data["room_address"] ?: ""
        val name = data["room_name"] ?: ""
        return Room(title = name, path = address, isPrivate = true)
    }
    
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Give the VelroTia call receiver a chance to handle the message first
        if (CallPushReceiver.onMessageReceived(this, remoteMessage.data)) {
            // A true result means the message was consumed, so none of the handlers below run.
            return
        }

        // A missing or unknown type, null included, falls to showRemoteNotification, which shows
        // something only when the push carries a notification payload.
        when (remoteMessage.data["type"]) {
            "group_notification" -> handleGroupNotification(remoteMessage)
            "call" -> handleCall(remoteMessage.data)
            "busy" -> handleBusy(remoteMessage.data)
            "hangup" -> handleHangup(remoteMessage.data)
            "reject" -> handleReject()
            else -> showRemoteNotification(remoteMessage)
        }
    }
    
    private fun handleBusy(data: Map<String, String>) {
        // Ignore busy message if it's sent by us
        if (data["phone"] == UserPrefs.phone)
            return
        
        // BusyCallEvent is posted only while the call screen is in front. Otherwise the busy push
        // is dropped.
        if (isCallActivityOnTop())
            EventBus.getDefault().post(BusyCallEvent())
    }
    
    private fun handleHangup(data: Map<String, String>) {
        // With the call screen in front, nothing happens here. The missed-call path runs only when
        // the user was not in the call screen.
        if (isCallActivityOnTop())
            return
        
        // Clearing first removes the ringing incoming-call notification before the missed-call one
        // is posted. It also removes any other notification from this app.
        clearNotifications()
        EventBus.getDefault().post(HangupCallEvent())
        showMissedCallNotification(data)
    }
    
    private fun handleReject() {
        if (isCallActivityOnTop())
            EventBus.getDefault().post(RejectCallEvent())
    }
    
    private fun isCallActivityOnTop(): Boolean {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        if (activityManager != null) {
            // From API 23, appTasks lists only this app's tasks, and the first task's top activity
            // is checked. Before that, getRunningTasks(1) returns the front task.
            val topActivityName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val tasks = activityManager.appTasks
                if (tasks.isNotEmpty()) {
                    tasks[0].taskInfo.topActivity?.className ?: ""
                } else {
                    ""
                }
            } else {
                @Suppress("DEPRECATION")
                val runningTasks = activityManager.getRunningTasks(1)
                if (runningTasks.isNotEmpty()) {
                    runningTasks[0].topActivity?.className ?: ""
                } else {
                    ""
                }
            }
            
            // Matched by substring on the class name, ignoring case. An empty name, from no tasks
            // or a null topActivity, gives false.
            if (topActivityName.contains("JitsiMeetActivity", ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    private fun handleCall(data: Map<String, String>) {
        val room = buildRoom(data)

        // A call that arrives while the user is already in a call is answered busy instead of
        // ringing.
        if (isCallActivityOnTop()) {
            sendBusy(room)
            return
        }

        openIncomingCall(data, room)
        // Tracking runs as soon as openIncomingCall returns. For one-to-one calls on API 25+, that
        // can be before the notification appears, because that path finishes on an IO coroutine.
        UxEventSender.trackFcmCallReceived(room)
    }

    private fun openIncomingCall(data: Map<String, String>, room: Room) {
        // Only the exact string "true" marks a group call. A missing key means a one-to-one call.
        val isGroup = data["is_group"] == "true"
        val phoneNumber = data["phone"]

        // Up to API 24 the call screen is started directly. Later versions ring through a
        // full-screen notification instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            val intent = createIncomingCallIntent(
                baseContext,
                room,
                phoneNumber,
                isGroup = isGroup
            )
            startActivity(intent)
        } else if (isGroup) {
            showIncomingCallNotification(data, room, isGroup)
        } else {
            // One-to-one calls look the caller up in contacts off the main thread. Group calls
            // skip the lookup and show the room title.
            GlobalScope.launch(Dispatchers.IO) {
                val name = getContactName(phoneNumber ?: "")
                showIncomingCallNotification(data, room, isGroup, name)
            }
        }
    }

    /**
     * Runs on the default dispatcher and is not awaited. room.path identifies the call to decline,
     * with the second argument set to true.
     */
    private fun sendBusy(room: Room) {
        GlobalScope.launch {
            ApiHelper.declineCall(room.path, true)
        }
    }

    private fun handleGroupNotification(remoteMessage: RemoteMessage) {
        // Don't show the notification when call screen is already open
        if (isCallActivityOnTop())
            return
        
        val data = remoteMessage.data
        val room = buildRoom(data)
        // The title is also the tag passed to the mute action and the tag the notification is
        // posted under, so the receiver gets the same string that identifies this notification.
        val title = format(getString(R.string.group_activated), room.title)
        val body = getString(R.string.click_to_enter_group)
        val muteText = getString2(R.string.mute)
        val action = Notification.Action.Builder(
            R.drawable.ic_notification_off,
            muteText,
            createActionIntent("MUTE", room, 3, title)
        ).build()
        // Tapping opens MainActivity with type=url and the room path as the url extra.
        val notificationIntent = createMainActivityIntent(baseContext, mapOf("type" to "url", "url" to room.path))
        showNotification(title, body, notificationIntent, action)
    }

    private fun showRemoteNotification(remoteMessage: RemoteMessage) {
        // Data-only pushes without a notification block end here with nothing shown.
        val notification = remoteMessage.notification ?: return
        // All data fields of the push are passed through as extras.
        val intent = createMainActivityIntent(baseContext, remoteMessage.data)
        showNotification(notification.title, notification.body, intent)
    }

    private fun showNotification(
        title: String?,
        body: String?,
        intent: Intent,
        action: Notification.Action? = null,
        largeIcon: Bitmap? = null
    ) {
        // The request code comes from the title (the notification's tag), so FLAG_UPDATE_CURRENT
        // leaves the extras of other notifications still shown alone.
        val pendingIntent = PendingIntent.getActivity(
            baseContext,
            title.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        // The notification is posted with the title as tag and id 100, so a second push with the
        // same title replaces the first. A null title gives hash 0 as the request code.
        val notification = createNotificationBuilder(title, body)
            .setContentIntent(pendingIntent)
            .addAction(action)
            .setLargeIcon(largeIcon)
            .build()
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(title, 100, notification)
    }

    /**
     * Handles the "hangup" push: shows a missed call notification that opens the contact list.
     */
    private fun showMissedCallNotification(data: Map<String, String>) {
        // The room, body, intent and icon bitmap are prepared on the calling thread. Only the
        // contact lookup and posting move to IO.
        val room = buildRoom(data)
        val phoneNumber = data["phone"]
        val body = getString(R.string.click_to_enter_sysara)
        val intent = createMainActivityIntent(
            baseContext,
            mapOf("type" to "url", "url" to "/contact-list/")
        )
        val largeIcon = ViewUtils.drawableToBitmap(this, R.drawable.ic_hangup_notification)
        // The title depends on the contact name, so it is known only after the lookup. That same
        // title becomes both the call-back action's tag and the notification's tag.
        GlobalScope.launch(Dispatchers.IO) {
            val name = getContactName(phoneNumber ?: "")
            val title = format(getString(R.string.missed_call_from), name)
            val callBackActionText = getString2(R.string.call_back_action)
            val action = Notification.Action.Builder(
                R.drawable.ic_call,
                callBackActionText,
                createActionIntent(
                    "CALL_BACK",
                    room,
                    4,
                    title,
                    phoneNumber = phoneNumber
                )
            ).build()
            showNotification(title, body, intent, action, largeIcon)
        }
    }
    
    /**
     * name defaults to the room title, which is what group calls show.
     */
    private fun showIncomingCallNotification(data: Map<String, String>, room: Room, isGroup: Boolean, name: String? = room.title) {
        val phone = data["phone"]

        val intent = createIncomingCallIntent(baseContext, room, phone, isGroup = isGroup)
        // Request code 2 is fixed, so each new incoming call overwrites the previous full-screen
        // PendingIntent's extras with this call's room and phone.
        val fullScreenPendingIntent = PendingIntent.getActivity(
            baseContext,
            2,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        val acceptCallText = getString2(R.string.accept_call)
        // Accept and decline share the tag "Sysara-Call" and differ only by request code, 0 and 1.
        // That tag matches the one the notification is posted under.
        val acceptCallAction = Notification.Action.Builder(
            R.drawable.ic_phone,
            acceptCallText,
            createActionIntent("ACCEPT", room, 0, "Sysara-Call", isGroup)
        ).build()
        val declineCallText = getString2(R.string.decline_call)
        val declineAction = Notification.Action.Builder(
            R.drawable.ic_reject_call,
            declineCallText,
            createActionIntent("DECLINE", room, 1, "Sysara-Call", isGroup)
        ).build()
        // An ongoing notification goes to the "Sysara-Call" channel on API 26+ and cannot be
        // swiped away.
        val builder = createNotificationBuilder(name, getString2(R.string.sysara_video_call), ongoing = true)
            .setContentIntent(fullScreenPendingIntent)
            .setFullScreenIntent(fullScreenPendingIntent, true)
            .addAction(acceptCallAction)
            .addAction(declineAction)

        // This must run before build(), since on API 26+ the timeout is a builder setting.
        setIncomingCallTimeout(builder)

        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .notify("Sysara-Call", 101, builder.build().apply {
                // FLAG_INSISTENT repeats the sound until the notification is cancelled or the
                // notification shade is opened, which makes it ring.
                flags = flags or Notification.FLAG_INSISTENT
            })
    }

    // Incoming call notifications are dismissed after one minute
    private fun setIncomingCallTimeout(builder: Notification.Builder) {
        // Before API 26 the builder has no timeout, so dismissal is scheduled separately. It uses
        // the same tag and id (101) as the notify call, and the delay is 60000 ms.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            AutoDismissNotificationReceiver().scheduleDismiss(this, "Sysara-Call", 101, 60000L)
        } else {
            builder.setTimeoutAfter(60000L)
        }
    }
    
    private fun createNotificationBuilder(
        title: String?,
        body: String?,
        ongoing: Boolean = false
    ): Notification.Builder {
        // From API 26 a channel is required: ongoing notifications use "Sysara-Call" and all
        // others use "Sysara-Notification".
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(baseContext, if (ongoing) "Sysara-Call" else "Sysara-Notification")
        } else {
            // Older versions have no channels. The settings chained below apply to both branches.
            Notification.Builder(baseContext)
        }
            .setSmallIcon(R.drawable.ic_notification)
            .setShowWhen(true)
            .setContentTitle(title)
            .setColor(ContextCompat.getColor(baseContext, R.color.colorPrimary))
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .setContentText(body)
            .setAutoCancel(true)
            .setOngoing(ongoing)
    }
    
    /**
     * The new token is stored before the device data is sent and before CallPushReceiver is told.
     */
    override fun onNewToken(token: String) {
        UserPrefs.fcmToken = token
        UxEventSender.sendDeviceDataToServerAsync()
        // Update the VelroTia FCM token
        CallPushReceiver.onFcmTokenUpdate(this, token)
    }

    /**
     * When no contact matches, this falls back to the number, normalized and with Farsi digits. An
     * empty phone string still goes through the lookup.
     */
    private suspend fun getContactName(phone: String): String {
        val contact = ContactRepository.findByPhone(phone)
        return contact?.name
            ?: phone.normalizePhoneNumber().convertNumbersToFarsi()
    }
}
