/*
 * Plays or stops the default ringtone and vibration in response to broadcasts that its companion
 * sends through SdkUtils. The playing Ringtone is stored on CallManager, so a stop broadcast
 * handled by a later receiver instance reaches the ringtone started by an earlier one.
 */
package org.velrotia.call

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager

import org.velrotia.SdkConst
import org.velrotia.compatibility.Compatibility
import org.velrotia.utils.SdkUtils

class CallRingtoneReceiver : BroadcastReceiver() {

    companion object {

        /**
         * The intent carries only the action, no extras.
         */
        private fun notify(context: Context?, action: String) {
            SdkUtils.sendBroadCast(context, Intent().apply {

                this.action = action
            })
        }

        fun notifyPlayRingtone(context: Context) = notify(
            context,
            SdkConst.ACTION_PLAY_RINGTONE
        )

        fun notifyStopRingtone(context: Context) = notify(
            context,
            SdkConst.ACTION_STOP_RINGTONE
        )

    }

    override fun onReceive(context: Context, intent: Intent) {
        // The result is unused; this call runs before each CallManager.get() below.
        CallManager.required(context.applicationContext)
        when (intent.action) {
            SdkConst.ACTION_PLAY_RINGTONE -> {

                // Vibration starts only when Compatibility.shouldVibrate allows it, while the
                // ringtone is started regardless.
                if (Compatibility.shouldVibrate(context))
                    Compatibility.eventVibration(context)

                val ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)

                // A ringtone still playing is stopped before its reference is replaced, so a later
                // stop broadcast silences the one that plays. getRingtone may return null, and the
                // safe call below then skips playback.
                CallManager.get().playingRingtone?.stop()
                CallManager.get().playingRingtone =
                    RingtoneManager.getRingtone(context, ringtoneUri)

                CallManager.get().playingRingtone?.play()
            }
            SdkConst.ACTION_STOP_RINGTONE -> {

                // Vibration is cancelled unconditionally and the stored ringtone is stopped, but
                // the reference itself is kept.
                Compatibility.cancelVibration(context)
                CallManager.get().playingRingtone?.stop()

            }
        }
    }
}
