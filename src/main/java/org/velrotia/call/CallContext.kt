/*
 * Holds the one current call and a list of CallListener objects. changeState writes the new state
 * onto the call and then tells every listener. The NotificationsManager is created with this
 * context and registered as the first listener, so it hears every change before any listener added
 * later.
 */
@file:JvmName("CallContextKt")

package org.velrotia.call

import android.content.Context
import android.media.AudioManager

import org.velrotia.call.model.Call
import org.velrotia.call.model.CallState
import org.velrotia.notification.NotificationsManager
import timber.log.Timber

/**
 * Private to this file, so it does not clash with sibling TAG constants.
 */
private const val TAG = "CallContext"

/**
 * The current call and the listeners told of its state changes.
 */
class CallContext(private val context: Context) {
    var currentCall: Call? = null
    var preventInterfaceFromShowingUp = false
    var keepServiceAlive = false

    private val listeners = ArrayList<CallListener>()
    /**
     * Built during property initialisation, before the init block runs, so it exists when its
     * listener is added there.
     */
    val notificationsManager = NotificationsManager(context, this)

    init {
        addListener(notificationsManager.listener)
    }

    fun addListener(listener: CallListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: CallListener) {
        listeners.remove(listener)
    }

    /**
     * A GSM call holds the audio in MODE_IN_CALL.
     */
    fun isGsmCallActive(): Boolean =
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode == AudioManager.MODE_IN_CALL

    /**
     * Released on the current call clears it and ends the last call.
     */
    fun changeState(call: Call, state: CallState) {
        Timber.tag(TAG).i("Call [${call.address}] state changed to [$state]")
        call.state = state
        // Iterates a snapshot, so a listener that removes itself or adds another during the
        // callback does not disturb the loop.
        listeners.toList().forEach { it.onCallStateChanged(call, state) }
        // An identity check: only the exact current instance clears it, not a different Call
        // object with the same address.
        if (state == CallState.Released && call === currentCall) {
            // Cleared before onLastCallEnded, so listeners already see no current call.
            currentCall = null
            listeners.toList().forEach { it.onLastCallEnded() }
        }
    }
}
