/*
 * Posts and cancels the Android notifications for calls: an ongoing notification per call, an
 * incoming-call notification, a single missed-call notification and a generic service
 * notification. The listener turns call state changes into calls to the display and dismiss
 * methods. Shared state ties these together: callNotificationsMap holds one Notifiable per call
 * address, and currentForegroundServiceNotificationId records which notification currently keeps
 * CallService in the foreground. A call notification can only become the foreground one after a
 * service has been handed over through startCallForeground or startForeground(coreService).
 */
package org.velrotia.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.drawable.IconCompat

import androidx.core.content.ContextCompat
import timber.log.Timber as Log

import java.util.HashMap

import org.velrotia.R
import org.velrotia.SdkConst
import org.velrotia.call.CallActivity
import org.velrotia.call.CallContext
import org.velrotia.call.CallListener
import org.velrotia.call.CallManager
import org.velrotia.call.CallRingtoneReceiver
import org.velrotia.call.CallService
import org.velrotia.call.CallTrampolineActivity
import org.velrotia.call.model.Call
import org.velrotia.call.model.CallState
import org.velrotia.call.model.isMissed
import org.velrotia.compatibility.Compatibility
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.velrotia.notification.model.Notifiable

/**
 * Tag used for every log line written by this class.
 */
private const val TAG = "NotificationsManager"

/**
 * callContext supplies two flags used throughout: preventInterfaceFromShowingUp suppresses
 * notifications and tap intents, and keepServiceAlive blocks stopping the foreground service.
 */
class NotificationsManager constructor(private val context: Context, val callContext: CallContext) {

    companion object {
        // Default service notification id
        private const val SERVICE_NOTIF_ID = 1
        /**
         * Fixed id used together with MISSED_CALL_TAG, so a newer missed call replaces the
         * previous missed-call notification instead of stacking.
         */
        private const val MISSED_CALLS_NOTIF_ID = 2
        private const val MISSED_CALL_TAG = "Missed call"
    }

    /**
     * Lazy, but the init block below touches it right away, so in practice it is created during
     * construction.
     */
    private val notificationManager: NotificationManagerCompat by lazy {
        NotificationManagerCompat.from(context)
    }
    /**
     * Channels are created before anything is posted; the stale-notification sweep needs API 23
     * because activeNotifications is only available from M.
     */
    init {
        Compatibility.createNotificationChannels(context,notificationManager)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val manager = context.getSystemService(NotificationManager::class.java)
            for (statusBarNotification in manager.activeNotifications) {
                // Call notifications are posted with a null tag while the missed-call one carries
                // MISSED_CALL_TAG, so this sweep leaves missed calls in place.
                if (statusBarNotification.tag.isNullOrEmpty()) {
                    // Leftover notifications without tag are most likely previous call notifications, cancel them
                    Log.tag(TAG).w("Found existing call? notification [${statusBarNotification.id}], cancelling it")
                    manager.cancel(statusBarNotification.tag, statusBarNotification.id)
                }
            }
        }
    }
    /**
     * 0 means nothing is foreground, SERVICE_NOTIF_ID means the generic service notification, and
     * any other value is the id of a call notification.
     */
    private var currentForegroundServiceNotificationId: Int = 0
    /**
     * Until this is set, call notifications are only posted and never promoted to foreground.
     */
    var service: CallService? = null
    /**
     * Built once and reused by later startForeground calls; it stays null when the service channel
     * is disabled.
     */
    private var serviceNotification: Notification? = null

    /**
     * Keyed by call address; entries are added by getNotifiableForCall and removed only in
     * dismissCallNotification.
     */
    private val callNotificationsMap: HashMap<String, Notifiable> = HashMap()

    val listener: CallListener =
        object : CallListener() {

            override fun onCallStateChanged(call: Call, state: CallState) {
                Log.tag(TAG).i("Call state changed [$state]")
                // The early return also skips the ringtone stop below, so with this flag set no
                // state change touches the ringtone.
                if (callContext.preventInterfaceFromShowingUp) {
                    Log.tag(TAG).w("We were asked to not show the call notifications")
                    return
                }

                when(state){
                    CallState.IncomingReceived -> {
                        val cm = CallManager.get()
                        // While a GSM call is active, neither the notification nor the ringtone is
                        // started.
                        if (cm.callContext.isGsmCallActive()) {
                            Log.tag(TAG).w("Call will be declined, do not show incoming call notification")
                            return
                        }

                        displayIncomingCallNotification(call)

                        CallRingtoneReceiver.notifyPlayRingtone(context)
                    }else ->{
                        // Every state other than IncomingReceived stops the ringtone before it is
                        // handled.
                        CallRingtoneReceiver.notifyStopRingtone(context)
                        when (state) {
                            CallState.End, CallState.Error -> {
                                // Cancels the call's notification and drops its map entry, so a
                                // later notification for the same address gets a fresh Notifiable.
                                dismissCallNotification(call)
                            }
                            CallState.Released -> {
                                // Only a missed call produces a notification here; Released for an
                                // answered call posts nothing.
                                if (call.isMissed()) {
                                    displayMissedCallNotification(call)
                                }
                            }else ->{
                                    // Reuses the same Notifiable id as the incoming notification,
                                    // so, for example, a call reaching a connected state replaces
                                    // its ringing notification in place.
                                    displayCallNotification(call)
                            }
                        }
                    }
                }


            }
        }

    /**
     * Leaves serviceNotification null when the service channel importance is NONE;
     * startForeground(coreService) reads that null as failure.
     */
    private fun createServiceNotification(useAutoStartDescription: Boolean = false) {
        val channelId = context.getString(R.string.notification_channel_service_id)
        val isServiceChannelDisabled = Compatibility.getChannelImportance(notificationManager, channelId) == NotificationManager.IMPORTANCE_NONE
        if (isServiceChannelDisabled) {
            Log.tag(TAG).w("Service channel is disabled!")
            return
        }

        val intent = Intent(context, CallActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_USER_ACTION)
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            Compatibility.updateCurrentPendingIntentFlag
        )

        val descriptionId = if (useAutoStartDescription) R.string.service_auto_start_description else R.string.service_description
        val notifBuilder = NotificationCompat.Builder(context, channelId)
            .setContentTitle(context.getString(R.string.service_name))
            .setContentText(context.getString(descriptionId))
            .setSmallIcon(R.drawable.ic_round_call_24_white)
            .setCategory(Notification.CATEGORY_SERVICE)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true)
            .setOngoing(true)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))

        // Without the content intent, tapping the notification opens nothing.
        if (!callContext.preventInterfaceFromShowingUp) {
            notifBuilder.setContentIntent(pendingIntent)
        }

        serviceNotification = notifBuilder.build()
    }


    private fun displayMissedCallNotification(call: Call) {

        // Inserted into the body resource through String.format, so the resource text is expected
        // to hold a format placeholder.
        val from = call.displayName()
        Log.tag(TAG).i("Creating missed call notification")
        // A pending intent to open the call activity
        val intent = Intent(context, CallActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_USER_ACTION)
        // Same intent and request code 0 as the other CallActivity intents here, so they resolve
        // to the same PendingIntent.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            Compatibility.updateCurrentPendingIntentFlag
        )

        val body = context.getString(R.string.missed_call_notification_body)
        val builder = NotificationCompat.Builder(context,context.getString(R.string.notification_channel_missed_call_id))
            .setContentTitle(
                context.getString(R.string.missed_call_notification_title)
            )
            .setContentText(String.format(body, from))
            .setSmallIcon(R.drawable.ic_round_phone_missed_24_white)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .setColor(ContextCompat.getColor(context, R.color.notification_led_color))

        if (!callContext.preventInterfaceFromShowingUp) {
            builder.setContentIntent(pendingIntent)
        }

        val notification = builder.build()
        // dismissMissedCallNotification cancels with this same id and tag pair.
        notify(MISSED_CALLS_NOTIF_ID, notification, MISSED_CALL_TAG)

    }

    private fun displayIncomingCallNotification(call: Call, fromServiceStart: Boolean = false) {
        // The setting is read only for logging; any exception is caught so the notification is
        // still shown. A missing setting reads as 0.
        try {
            val lockScreenNotifSetting = Settings.Secure.getInt(
                context.contentResolver,
                "lock_screen_show_notifications",
                0
            )
            val hasAllowLockScreenNotifSetting = lockScreenNotifSetting != 0
            Log.tag(TAG).i("Are notifications allowed on lock screen? $hasAllowLockScreenNotifSetting ($lockScreenNotifSetting)")
        } catch (ex: Exception) {
            Log.tag(TAG).e("Failed to get android.provider.Settings.Secure.getInt(lock_screen_show_notifications): $ex")
        }

        // check if there's already a foreground service notification for this call
        // to avoid conflict(only one of the notifications can be associated with foreground service)
        val notifiable = getNotifiableForCall(call)
        // If this call's notification already backs the foreground service, it is cancelled and
        // the id reset to 0, so a later startForeground can promote the new one.
        if (notifiable.notificationId == currentForegroundServiceNotificationId) {
            Log.tag(TAG).e("There is already a Service foreground notification for an incoming call, cancelling it")
            cancel(notifiable.notificationId)
            currentForegroundServiceNotificationId = 0
        }

        val intent = Intent(context, CallActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_USER_ACTION)
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            Compatibility.updateCurrentPendingIntentFlag
        )

        // Compatibility receives this manager alongside the notifiable and tap intent, so the
        // public action and Person helpers below are available to it.
        val notification = Compatibility.createIncomingCallNotification(context, call, notifiable, pendingIntent, this)

        Log.tag(TAG).i("Notifying incoming call notification [${notifiable.notificationId}]")
        notify(notifiable.notificationId, notification)

        // The notification is posted in every case; promotion happens only when requested, and the
        // private startForeground still checks its own conditions.
        if (fromServiceStart) {
            Log.tag(TAG).i("Notifying incoming call notification for foreground service [${notifiable.notificationId}]")
            startForeground(notifiable.notificationId, notification)
        }
    }
    private fun dismissCallNotification(call: Call) {
        // Looks up by address; a call with no entry only logs a warning.
        val notifiable = callNotificationsMap[call.address]
        if (notifiable != null) {
            cancel(notifiable.notificationId)
            callNotificationsMap.remove(call.address)
        } else {
            Log.tag(TAG).w("No notification found for call ${call.address}")
        }
    }
    fun dismissMissedCallNotification() {
        cancel(MISSED_CALLS_NOTIF_ID, MISSED_CALL_TAG)
    }

    /**
     * A null tag matches how call notifications are posted, so the default suits them.
     */
    fun cancel(notificationId: Int, tag: String? = null) {
        Log.tag(TAG).i("Canceling [$notificationId] with tag [$tag]")
        notificationManager.cancel(tag, notificationId)
    }
    @Suppress("DEPRECATION")
    fun destroy() {
        Log.tag(TAG).i("Getting destroyed, clearing foreground Service & call notifications")
        // With keepServiceAlive set, the foreground service is kept even while this manager is
        // destroyed.
        if (currentForegroundServiceNotificationId != 0 && !callContext.keepServiceAlive) {
            Log.tag(TAG).i("Clearing foreground Service")
            stopForegroundNotification()
        }

        if (callNotificationsMap.size > 0) {
            Log.tag(TAG).i("Clearing call notifications")
            // Each call notification is cancelled, but the map entries remain.
            for (notifiable in callNotificationsMap.values) {
                notificationManager.cancel(notifiable.notificationId)
            }
        }

    }

    fun displayCallNotification(call: Call, fromServiceStart: Boolean = false) {
        var notifiable = getNotifiableForCall(call)
        // Starts on the service channel; if the user disabled it (NONE), the incoming call channel
        // is used so the call notification still shows. Other importance values only log.
        var channelId = context.getString(R.string.notification_channel_service_id)
        val importance = Compatibility.getChannelImportance(notificationManager, channelId)
        when (importance) {
            NotificationManager.IMPORTANCE_NONE -> {
                Log.tag(TAG).w("Service channel is disabled, using incoming call channel instead!")
                channelId = context.getString(R.string.notification_channel_incoming_call_id)
            }
            NotificationManager.IMPORTANCE_LOW -> {
                // Expected importance, nothing to report
            }
            else -> {
                Log.tag(TAG).w("Service channel importance is ${importance} and not LOW (2) as expected!")
            }
        }

        // Tapping the ongoing call notification opens JitsiMeetActivity through a request-code-0
        // PendingIntent.
        val conferenceIntent = Intent(context, JitsiMeetActivity::class.java)

        val conferencePendingIntent = PendingIntent.getActivity(
            context,
            0,
            conferenceIntent,
            Compatibility.updateCurrentPendingIntentFlag
        )

        val notification = Compatibility.createCallNotification(context, call, notifiable,conferencePendingIntent,channelId, this)
        Log.tag(TAG).i("Notifying call notification [${notifiable.notificationId}]")
        notify(notifiable.notificationId, notification)

        // Promotes when called from service start, or when a service exists and nothing is
        // foreground yet. Example: a call set ringing while the service waited becomes active,
        // state change lands here with id 0, and its notification becomes foreground.
        if (fromServiceStart || (service != null && currentForegroundServiceNotificationId == 0)) {
            Log.tag(TAG).i("Notifying call notification for foreground service [${notifiable.notificationId}]")
            startForeground(notifiable.notificationId, notification)
        }
    }

    /**
     * Call fields are copied only when the entry is first created; later changes to the call's
     * title or url are not reflected in the cached Notifiable.
     */
    private fun getNotifiableForCall(call: Call): Notifiable {
        var notifiable = callNotificationsMap[call.address]
        if (notifiable == null) {
            notifiable = Notifiable(getNotificationIdForCall(call))
            notifiable.callAddress = call.address
            notifiable.callUrl = call.url
            notifiable.callPageTitle = call.title
            notifiable.callPageSubtitle = call.subtitle
            callNotificationsMap[call.address] = notifiable
        }
        return notifiable
    }

    private fun getNotificationIdForCall(call: Call): Int {
        // The same address always maps to the same id; any Int value, negatives included, can
        // result.
        return call.address.hashCode()
    }

    private fun notify(notificationId: Int, notification: Notification, tag: String? = null) {
        Log.tag(TAG).i("Notifying [$notificationId] with tag [$tag]")
        // A null tag posts into the untagged namespace that the init sweep later clears.
        notificationManager.notify(tag, notificationId, notification)
    }
    fun start() {
    }

    fun getCallAnswerAction(notifiable: Notifiable): NotificationCompat.Action {
        val answer = context.getString(R.string.incoming_call_notification_answer_action_label)
        return NotificationCompat.Action.Builder(
            R.drawable.ic_round_call_24_white,
            answer,
            getCallAnswerPendingIntent(notifiable)
        ).build()
    }

    /**
     * Request code notificationId keeps intents for different calls apart; answer and decline for
     * one call share it but differ in action, so they are distinct PendingIntents.
     */
    fun getCallAnswerPendingIntent(notifiable: Notifiable):PendingIntent {
        val intent = Intent(context, CallTrampolineActivity::class.java)
        intent.setAction(SdkConst.ACTION_ANSWER_CALL_NOTIFICATION)
        // The Notifiable travels as an extra so the trampoline activity knows which call the
        // action targets.
        intent.putExtra(SdkConst.NOTIFIABLE_DATA, notifiable)
        val answerPendingIntent =
            PendingIntent.getActivity(
                context,
                notifiable.notificationId,
                intent,
                Compatibility.updateCurrentPendingIntentFlag
            )
        return answerPendingIntent
    }

    fun getCallDeclineAction(notifiable: Notifiable): NotificationCompat.Action {
        val decline = context.getString(R.string.incoming_call_notification_hangup_action_label)

        return NotificationCompat.Action.Builder(
            R.drawable.ic_round_call_end_24_white,
            decline,
            getCallDeclinePendingIntent(notifiable)
        ).build()
    }

    /**
     * Mirrors getCallAnswerPendingIntent, differing only in the hangup action.
     */
    fun getCallDeclinePendingIntent(notifiable: Notifiable): PendingIntent {
        val intent = Intent(context, CallTrampolineActivity::class.java)
        intent.setAction(SdkConst.ACTION_HANGUP_CALL_NOTIFICATION)
        intent.putExtra(SdkConst.NOTIFIABLE_DATA, notifiable)
        val declinePendingIntent =
            PendingIntent.getActivity(
                context,
                notifiable.notificationId,
                intent,
                Compatibility.updateCurrentPendingIntentFlag
            )
        return declinePendingIntent
    }

    /**
     * Builds the caller Person for call-style notifications, falling back to a bundled avatar when
     * no bitmap is given.
     */
    fun getPerson(displayName: String, bitmap: Bitmap?): Person {
        val builder: Person.Builder = Person.Builder()
            .setName(displayName)

        val icon: IconCompat? = if (bitmap != null) {
            IconCompat.createWithBitmap(bitmap)
        }else{
            IconCompat.createWithResource(context, R.drawable.img_contact_avatar_alt)
        }

        if (icon != null) {
            builder.setIcon(icon)
        }

        val person: Person = builder.build()
        return person
    }

    /**
     * Records the service first so later call notifications can promote themselves. If a
     * notification is already foreground, it is left in place.
     */
    fun startCallForeground(coreService: CallService) {
        service = coreService
        if (currentForegroundServiceNotificationId != 0) {
            if (currentForegroundServiceNotificationId == SERVICE_NOTIF_ID) {
                Log.tag(TAG)
                    .i("There is already a foreground service notification, no need to use the call notification to keep Service alive")
            } else {
                Log.tag(TAG)
                    .e("There is already a foreground service notification [$currentForegroundServiceNotificationId]")
            }
        } else {
            val cm: CallManager = CallManager.get()
            if (cm.callContext.currentCall != null) {
                val call = cm.callContext.currentCall
                if (call != null) {
                    when (call.state) {
                        // A ringing call is not promoted here; once it changes state,
                        // displayCallNotification promotes it because service is set and the id is
                        // still 0.
                        CallState.IncomingReceived ->
                            Log.tag(TAG)
                                .i("Waiting for call to be in state Connected before creating service notification")

                        else -> {
                            Log.tag(TAG)
                                .i("Creating call notification to be used as foreground service")
                            displayCallNotification(call, true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the generic service notification. With no service yet, CallService is started instead;
     * a failed start is logged, not thrown.
     */
    fun startForeground() {
        val channelId = context.getString(R.string.notification_channel_service_id)
        if (Compatibility.getChannelImportance(notificationManager, channelId) == NotificationManager.IMPORTANCE_NONE) {
            Log.tag(TAG).w("Service channel is disabled!")
            return
        }

        val coreService = service
        if (coreService != null) {
            // Passing false picks the regular description rather than the auto-start one.
            startForeground(coreService, false)
        } else {
            Log.tag(TAG).w("Can't start service as foreground without a service, starting it now")
            val intent = Intent()
            intent.setClass(context, CallService::class.java)
            try {
                Compatibility.startForegroundService(context, intent)
            } catch (ise: IllegalStateException) {
                Log.tag(TAG).e("Failed to start Service: $ise")
            } catch (se: SecurityException) {
                Log.tag(TAG).e("Failed to start Service: $se")
            }
        }
    }

    /**
     * The description is fixed by whichever call first builds serviceNotification, because later
     * calls reuse the cached notification.
     */
    fun startForeground(coreService: CallService, useAutoStartDescription: Boolean = true) {
        if (serviceNotification == null) {
            createServiceNotification(useAutoStartDescription)
            if (serviceNotification == null) {
                Log.tag(TAG)
                    .e("Failed to create service notification, aborting foreground service!")
                return
            }
        }
        // Overrides any call notification id, so the generic notification becomes the foreground
        // one from here on.
        currentForegroundServiceNotificationId = SERVICE_NOTIF_ID


        Log.tag(TAG).i("Starting service as foreground [$currentForegroundServiceNotificationId]")
        Compatibility.startForegroundService(coreService,
            currentForegroundServiceNotificationId,
            serviceNotification
        )
        service = coreService
    }

    /**
     * No-op when something is already foreground or there is no service, so the first notification
     * promoted stays foreground.
     */
    private fun startForeground(notificationId: Int, notification: Notification) {
        if (currentForegroundServiceNotificationId == 0 && service != null) {
            Log.tag(TAG).i("Starting service as foreground using call notification [$notificationId]")
            currentForegroundServiceNotificationId = notificationId
            service?.startForeground(currentForegroundServiceNotificationId, notification)
        }
    }
    fun stopCallForeground() {
        // Acts only when the foreground is a call notification or none; the generic one is left to
        // stopForegroundNotificationIfPossible.
        if (service != null && currentForegroundServiceNotificationId != SERVICE_NOTIF_ID ) {
            if (!callContext.keepServiceAlive) {
                Log.tag(TAG).i("Stopping call notification [$currentForegroundServiceNotificationId] used as foreground service")
                stopForegroundNotification()
            }
        }
    }

    fun stopForegroundNotification() {
        if (service != null) {
            Log.tag(TAG).i("Stopping service as foreground [$currentForegroundServiceNotificationId]")
            // The true argument also removes the foreground notification itself, so a call
            // notification used here disappears too.
            service?.stopForeground(true)
            currentForegroundServiceNotificationId = 0
        }
    }

    fun stopForegroundNotificationIfPossible() {
        // Counterpart of stopCallForeground for the generic service notification, honouring
        // keepServiceAlive the same way.
        if (service != null && currentForegroundServiceNotificationId == SERVICE_NOTIF_ID) {
            if (!callContext.keepServiceAlive) {
                Log.tag(TAG).i("Stopping auto-started service notification [$currentForegroundServiceNotificationId]")
                stopForegroundNotification()
            }
        }
    }
}
