package org.velrotia.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import timber.log.Timber

import org.velrotia.SdkConst
import org.velrotia.call.CallManager
import org.velrotia.call.model.CallState
import org.velrotia.call.model.DeclineReason
import org.velrotia.notification.model.Notifiable

private const val TAG = "NotificationReceiver"

/**
 * Catch broadcasts created by notification intents.
 * Notifications can present users with an option to answer or hang up the call.
 * These take the form of special intents which we catch and use to perform actions.
 */
class NotificationBroadcastReceiver : BroadcastReceiver() {
	private fun handleCallIntent(intent: Intent) {
		// Intent must carry the notifiable to be able to execute incoming call actions
		val notifiable = intent.extras?.getParcelable<Notifiable>(SdkConst.NOTIFIABLE_DATA)
		if (notifiable == null) {
			Timber.tag(TAG).e("Couldn't find call from $intent")
			return
		}
		val callManager = CallManager.get()
		val currentCall = callManager.callContext.currentCall
		// Actions always apply to the manager's current call, not to the notifiable, so nothing
		// happens without one.
		if (currentCall == null) {
			Timber.tag(TAG).e("Current call is null could not process ${intent.action}")
			return
		}

		// Handle answer action
		if (intent.action == SdkConst.ACTION_ANSWER_CALL_NOTIFICATION) {
			callManager.answerCall(currentCall)
		}
		// Handle hangup/decline action
		else {
			// A still-ringing call is declined as user-requested; any other state is terminated.
			if (currentCall.state == CallState.IncomingReceived) callManager.declineCall(currentCall, DeclineReason.UserRequested)
			else callManager.terminateCall(currentCall)
		}
	}

	override fun onReceive(context: Context, intent: Intent) {
		if (intent.action == SdkConst.ACTION_HANGUP_CALL_NOTIFICATION ||
			intent.action == SdkConst.ACTION_ANSWER_CALL_NOTIFICATION
		) {
			handleCallIntent(intent)
		}
	}
}
