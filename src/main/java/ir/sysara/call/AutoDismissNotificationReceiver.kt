/*
 * scheduleDismiss sets an alarm whose broadcast returns to this receiver carrying the tag and id,
 * and onReceive cancels that notification. The two halves share only the extra keys, so both must
 * use the same names.
 */
package ir.sysara.call

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock

/**
 * Cancels a notification after a delay, where Notification.Builder.setTimeoutAfter is not
 * available (before API 26).
 */
class AutoDismissNotificationReceiver : BroadcastReceiver() {

    fun scheduleDismiss(context: Context, tag: String, id: Int, delayMillis: Long) {
        val intent = Intent(context, AutoDismissNotificationReceiver::class.java)
            .putExtra("NOTIFICATION_TAG", tag)
            .putExtra("NOTIFICATION_ID", id)
        // The notification id also serves as the request code, so scheduling the same id again
        // replaces the earlier alarm and its extras instead of adding a second one.
        val pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The elapsed-realtime clock ignores wall-clock changes, and the WAKEUP type fires even
        // while the device sleeps.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMillis, pendingIntent)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(intent.getStringExtra("NOTIFICATION_TAG"), intent.getIntExtra("NOTIFICATION_ID", 0))
    }
}
