package org.velrotia.compatibility

import android.annotation.TargetApi
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory

import androidx.core.app.j

import c.i.j.a

import org.velrotia.R
import org.velrotia.call.model.Call
import org.velrotia.notification.NotificationsManager
import org.velrotia.notification.model.Notifiable

/**
 * Callers must only use this on API 26 or later; the annotation quiets lint checks but adds no
 * runtime guard.
 */
@TargetApi(26)
class XiaomiCompatibility {
	companion object {
		/**
		 * Builds the incoming-call notification on the incoming-call channel id, attaching the
		 * decline action before the answer action.
		 */
		fun createIncomingCallNotification(
			context: Context,
			call: Call,
			notifiable: Notifiable,
			pendingIntent: PendingIntent,
			notificationsManager: NotificationsManager
		): Notification {
			// Computed once and reused for the person entry and another builder call.
			val displayName = call.displayName()
			val builder = j.e_2(context, context.getString(R.string.notification_channel_incoming_call_id))
				.c(notificationsManager.getPerson(displayName, null))
				.H(R.drawable.ic_round_call_24_white)
				.z(BitmapFactory.decodeResource(context.resources, R.drawable.img_contact_avatar_alt))
				.t(displayName)
				.K(context.getString(R.string.incoming_call_notification_title))
				.o("call")
				.O(1)
				.F(1)
				.P(System.currentTimeMillis())
				.n(false)
				.G(true)
				.D(true)
				.q(a.d(context, R.color.colorPrimary))
				.y(pendingIntent, true)
				.b(notificationsManager.getCallDeclineAction(notifiable))
				.b(notificationsManager.getCallAnswerAction(notifiable))
			// Only open the call screen on tap when the interface is allowed to show up
			if (!notificationsManager.getCallContext().preventInterfaceFromShowingUp)
				builder.r(pendingIntent)
			return builder.d()
		}
	}
}
