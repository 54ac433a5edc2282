/*
 * Builds the incoming-call notification for Android O and later: one static factory fills a
 * NotificationCompat builder with the call's display name, the manager's person entry and its
 * decline and answer actions, then returns the built Notification. The same pending intent serves
 * as the full-screen intent and, unless the call context prevents the interface from showing up,
 * as the tap action.
 */
package org.velrotia.compatibility

import android.annotation.TargetApi
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build

import androidx.core.app.NotificationCompat

import androidx.core.content.ContextCompat

import org.velrotia.R
import org.velrotia.call.model.Call
import org.velrotia.notification.NotificationsManager
import org.velrotia.notification.model.Notifiable

/**
 * This annotation only marks the API level for lint and adds no version check at runtime.
 */
@TargetApi(Build.VERSION_CODES.O)
class XiaomiCompatibility {
	companion object {
		fun createIncomingCallNotification(
			context: Context,
			call: Call,
			notifiable: Notifiable,
			pendingIntent: PendingIntent,
			notificationsManager: NotificationsManager
		): Notification {
			// The name is read once so the person entry and the content title show the same text.
			val displayName = call.displayName()
			// On O and later the notification is shown only if a channel with this resource id has
			// already been created.
			val builder = NotificationCompat.Builder(context, context.getString(R.string.notification_channel_incoming_call_id))
				.addPerson(notificationsManager.getPerson(displayName, null))
				.setSmallIcon(R.drawable.ic_round_call_24_white)
				.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.img_contact_avatar_alt))
				.setContentTitle(displayName)
				.setContentText(context.getString(R.string.incoming_call_notification_title))
				.setCategory(Notification.CATEGORY_CALL)
				.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(false)
				.setShowWhen(true)
				.setOngoing(true)
				.setColor(ContextCompat.getColor(context, R.color.colorPrimary))
				.setFullScreenIntent(pendingIntent, true)
				.addAction(notificationsManager.getCallDeclineAction(notifiable))
				.addAction(notificationsManager.getCallAnswerAction(notifiable))
			// Only open the call screen on tap when the interface is allowed to show up
			if (!notificationsManager.callContext.preventInterfaceFromShowingUp)
				builder.setContentIntent(pendingIntent)
			return builder.build()
		}
	}
}
