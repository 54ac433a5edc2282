/*
 * Handles taps on call notification actions without showing any UI: onResume reads the intent,
 * acts on CallManager's current call, and finishes at once. The answer action answers the call;
 * any other action declines a call still in IncomingReceived and terminates it in every other
 * state. An intent with no action, no Notifiable extra or no current call is logged, and the
 * activity finishes without acting.
 */
package org.velrotia.call

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

import org.velrotia.SdkConst
import org.velrotia.call.model.CallState
import org.velrotia.call.model.DeclineReason
import org.velrotia.notification.model.Notifiable
import timber.log.Timber

class CallTrampolineActivity : AppCompatActivity() {

    private fun handleCallIntent(intent: Intent) {
        // The Notifiable is only checked for presence; the call acted on comes from CallManager,
        // not from this extra.
        val notifiable = intent.extras?.getParcelable<Notifiable>(SdkConst.NOTIFIABLE_DATA)
        if (notifiable == null) {
            Timber.tag(TAG).e("Couldn't find call from $intent")
            return
        }

        // Get current call from CallManager
        val callManager = CallManager.required(this)
        val currentCall = callManager.callContext.currentCall
        if (currentCall == null) {
            Timber.tag(TAG).e("Current call is null could not process ${intent.action}")
            return
        }

        //handle answer and decline call notification action
        when (intent.action) {
            SdkConst.ACTION_ANSWER_CALL_NOTIFICATION -> callManager.answerCall(currentCall)
            else -> when (currentCall.state) {
                CallState.IncomingReceived ->
                    callManager.declineCall(currentCall, DeclineReason.UserRequested)

                else -> {
                    callManager.terminateCall(currentCall)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.tag(TAG).v("Notification Trampoline Activity created")
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.tag(TAG).v("Notification Trampoline Activity destroyed")
    }

    override fun onPause() {
        super.onPause()
        Timber.tag(TAG).v("Notification Trampoline Activity on pause")
    }

    override fun onResume() {
        super.onResume()
        Timber.tag(TAG).v("Notification Trampoline Activity resumed")

        // Every path through onResume ends in finish, so the activity never stays in front of the
        // user.
        if (intent == null) {
            Timber.tag(TAG).d("Intent is null. Doing nothing.")
            finish()
            return
        }

        if (intent.action == null) {
            Timber.tag(TAG).d("Intent action is null. Doing nothing.")
            finish()
            return
        }

        handleCallIntent(intent)
        finish()
    }

    companion object {
        private const val TAG = "CallTrampolineActivity"
    }
}
