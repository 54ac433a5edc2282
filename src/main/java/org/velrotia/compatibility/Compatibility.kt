/*
 * Gathers the code paths that change with the Android API level behind one companion object, so
 * callers never check SDK_INT themselves. Notification channels must exist before anything is
 * posted on them on API 26 and above, and the builders below name those channels by id. Vibration
 * is split in two: eventVibration starts a pattern that loops, and only cancelVibration stops it,
 * so every start needs a matching cancel.
 */
package org.velrotia.compatibility

import android.app.Activity
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.WindowManager

import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import org.velrotia.R
import org.velrotia.call.model.Call
import org.velrotia.notification.NotificationsManager
import org.velrotia.notification.model.Notifiable

/**
 * One place for what differs between API levels.
 */
class Compatibility {
	companion object {
		/**
		 * Waveform timings in milliseconds: no delay, 1000 on, 1000 off. With repeat index 1 the
		 * loop restarts at the "on" entry, so the phone buzzes for one second and rests for one
		 * second until it is cancelled.
		 */
		private val VIBRATION_PATTERN = longArrayOf(0, 1000, 1000)

		/**
		 * Evaluated once, when the companion loads. From API 23 the PendingIntent is also marked
		 * immutable, and Android 12 requires every PendingIntent to declare its mutability.
		 * Earlier levels get only FLAG_UPDATE_CURRENT, so a re-created intent replaces the extras
		 * of the existing one.
		 */
		val updateCurrentPendingIntentFlag: Int =
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
			else PendingIntent.FLAG_UPDATE_CURRENT

		/**
		 * The incoming call channel is silent: CallRingtoneReceiver rings and vibrates.
		 */
		fun createNotificationChannels(context: Context, notificationManager: NotificationManagerCompat) {
			// The compat manager does nothing below API 26, where there are no channels.
			// Importance is set per channel: low for the service, high for incoming calls, default
			// for missed calls.
			notificationManager.createNotificationChannelsCompat(listOf(
				NotificationChannelCompat.Builder(context.getString(R.string.notification_channel_service_id), NotificationManagerCompat.IMPORTANCE_LOW)
					.setName(context.getString(R.string.service_name)).build(),
				NotificationChannelCompat.Builder(context.getString(R.string.notification_channel_incoming_call_id), NotificationManagerCompat.IMPORTANCE_HIGH)
					.setName(context.getString(R.string.incoming_call_notification_title))
					.setSound(null, null).setVibrationEnabled(false).build(),
				NotificationChannelCompat.Builder(context.getString(R.string.notification_channel_missed_call_id), NotificationManagerCompat.IMPORTANCE_DEFAULT)
					.setName(context.getString(R.string.missed_call_notification_title)).build()
			))
		}

		/**
		 * Below API 26 there are no channels, so every channel counts as default.
		 */
		fun getChannelImportance(notificationManager: NotificationManagerCompat, channelId: String): Int =
			notificationManager.getNotificationChannelCompat(channelId)?.importance
				?: NotificationManagerCompat.IMPORTANCE_DEFAULT

		/**
		 * Builds nothing itself: the whole incoming-call notification comes from a sibling
		 * compatibility class, called with the same arguments.
		 */
		fun createIncomingCallNotification(
			context: Context,
			call: Call,
			notifiable: Notifiable,
			pendingIntent: PendingIntent,
			notificationsManager: NotificationsManager
		): Notification = XiaomiCompatibility.createIncomingCallNotification(context, call, notifiable, pendingIntent, notificationsManager)

		/**
		 * The ongoing call: a tap goes back to the conference, the action hangs up.
		 */
		fun createCallNotification(
			context: Context,
			call: Call,
			notifiable: Notifiable,
			pendingIntent: PendingIntent,
			channelId: String,
			notificationsManager: NotificationsManager
		): Notification {
			// setWhen with the current time plus setShowWhen shows when the notification was
			// built. setOngoing keeps the user from swiping it away. The decline action is the
			// only action, and here it serves as hang-up.
			val builder = NotificationCompat.Builder(context, channelId)
				.setContentTitle(call.displayName())
				.setContentText(context.getString(R.string.service_description))
				.setSmallIcon(R.drawable.ic_round_call_24_white)
				.setCategory(Notification.CATEGORY_CALL)
				.setWhen(System.currentTimeMillis())
				.setShowWhen(true)
				.setOngoing(true)
				.setColor(ContextCompat.getColor(context, R.color.colorPrimary))
				.addAction(notificationsManager.getCallDeclineAction(notifiable))
			// When preventInterfaceFromShowingUp is set, the notification gets no content intent,
			// so tapping it opens nothing while the hang-up action still works.
			if (!notificationsManager.callContext.preventInterfaceFromShowingUp)
				builder.setContentIntent(pendingIntent)
			return builder.build()
		}

		fun startForegroundService(context: Context, intent: Intent) {
			ContextCompat.startForegroundService(context, intent)
		}

		/**
		 * A direct pass-through to Service.startForeground. Later updates to the same notification
		 * must reuse notificationId.
		 */
		fun startForegroundService(service: Service, notificationId: Int, notification: Notification?) {
			service.startForeground(notificationId, notification)
		}

		/**
		 * True in the normal and vibrate ringer modes; only silent mode turns vibration off.
		 */
		fun shouldVibrate(context: Context): Boolean =
			(context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).ringerMode != AudioManager.RINGER_MODE_SILENT

		/**
		 * Repeats until cancelVibration.
		 */
		@Suppress("DEPRECATION")
		fun eventVibration(context: Context) {
			val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
			// Both branches pass repeat index 1, so neither vibration stops on its own.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) vibrator.vibrate(VibrationEffect.createWaveform(VIBRATION_PATTERN, 1))
			else vibrator.vibrate(VIBRATION_PATTERN, 1)
		}

		fun cancelVibration(context: Context) {
			(context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).cancel()
		}

		/**
		 * Shows the call screen over the lock screen and wakes the display.
		 */
		@Suppress("DEPRECATION")
		fun initCallActivityFlags(activity: Activity) {
			// API 27 added per-activity setters. Earlier levels use the deprecated window flags,
			// which have the same effect for this window.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
				activity.setShowWhenLocked(true)
				activity.setTurnScreenOn(true)
			} else {
				activity.window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
			}
		}
	}
}
