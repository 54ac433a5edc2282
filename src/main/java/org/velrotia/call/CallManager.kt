/*
 * Process-wide call controller, created once through required and shared through get. Each action
 * updates the local call state through CallContext right away and sends the matching server
 * request on a network executor through send, which posts reply and failure handling back to the
 * UI thread. Incoming pushes are parsed, acknowledged to the server, and then dispatched by type
 * to ring, connect or end a call. The auth token is kept in private SharedPreferences and captured
 * per request, and the device is declared whenever both it and the push token are set.
 */
@file:JvmName("CallManagerKt")

package org.velrotia.call

import android.content.Context
import android.content.Intent
import android.media.Ringtone
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import org.jitsi.meet.sdk.JitsiMeetActivity
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions
import org.velrotia.SdkConst
import org.velrotia.call.model.Call
import org.velrotia.call.model.CallState
import org.velrotia.call.model.CallStatus
import org.velrotia.call.model.DeclineReason
import org.velrotia.call.model.ErrorInfo
import org.velrotia.jitsi.log.JitsiMeetDefaultLogHandler
import org.velrotia.notification.model.Notifiable
import org.velrotia.notification.model.NotifiableType
import org.velrotia.notification.model.toCall
import org.velrotia.utils.AndroidDispatcher
import org.velrotia.utils.Utils
import timber.log.Timber

/**
 * Private to this file, so it does not clash with sibling TAG constants.
 */
private const val TAG = "CallManager"

/**
 * Makes, answers, declines and ends calls against the call server, and turns pushes into call
 * state changes. Server replies are handled on the UI thread.
 */
class CallManager private constructor(private val context: Context) {

    companion object {
        /**
         * Volatile so that exists and get, which take no lock, see an instance published by
         * required on another thread.
         */
        @Volatile
        private var instance: CallManager? = null

        fun exists(): Boolean = instance != null

        /**
         * Throws IllegalStateException until required has run once in this process.
         */
        fun get(): CallManager = instance ?: throw IllegalStateException("CallManager has not been created")

        /**
         * The check happens inside the lock, so concurrent first calls build only one manager;
         * keeping applicationContext avoids holding on to a caller's activity.
         */
        @Synchronized
        fun required(context: Context): CallManager =
            instance ?: CallManager(context.applicationContext).also { instance = it }
    }

    /**
     * In this class it holds only auth_token.
     */
    private val prefs = context.getSharedPreferences("velrotia", Context.MODE_PRIVATE)
    private val client = Client(ConnectionFactory())
    private val executor = Utils.NetworkExecutorService()
    /**
     * Read once at construction, so a token saved earlier survives a restart of the process.
     */
    private var authToken: String? = prefs.getString("auth_token", null)

    init {
        // The SDK's Timber lines go to Android's log under VelrotiaSdk- tags; planted with the first core.
        if (Timber.forest().none { it is JitsiMeetDefaultLogHandler }) Timber.plant(JitsiMeetDefaultLogHandler())
    }

    val callContext = CallContext(context)
    var playingRingtone: Ringtone? = null

    /**
     * Setting it declares this device to the server.
     */
    var fcmToken: String? = null
        set(value) {
            // Stored before declareDevice reads it; setting null just clears it, because
            // declareDevice returns early without a push token.
            field = value
            declareDevice()
        }

    fun setAuthToken(token: String) {
        authToken = token
        // apply writes in the background; requests use the in-memory authToken set above.
        prefs.edit().putString("auth_token", token).apply()
        declareDevice()
    }

    private fun declareDevice() {
        val token = fcmToken ?: return
        // Both tokens are needed, so whichever of them is set second triggers the declaration.
        if (authToken == null) return
        // No call is passed, so a failure is only logged, and the reply is ignored.
        send(null, ObjectSerializer.toJson(mapOf("fcm_token" to token)), { client.declareDevice(it) }) {}
    }

    fun startCall(userId: String) {
        // Only one call at a time: a start while a call is current is dropped with a warning.
        if (callContext.currentCall != null) {
            Timber.tag(TAG).w("Already in a call, not calling $userId")
            return
        }
        send(null, null, { client.makeCall(it, userId) }) { call ->
            if (call?.address == null) return@send
            // A reply without an address is dropped; otherwise the returned call becomes current
            // and its own state, whatever the server set, is announced.
            callContext.currentCall = call
            callContext.changeState(call, call.state)
        }
    }

    fun answerCall(call: Call) {
        // The broadcast and the Answered state come before the request, so the app reacts at once;
        // Connected and the conference wait for the server's reply.
        broadcast(SdkConst.ACTION_ANSWER_CALL)
        callContext.changeState(call, CallState.Answered)
        // Passing call lets a failed answer end it with an error while it is still current.
        send(call, null, { client.answerCall(it, call.address) }) {
            call.status = CallStatus.Success
            callContext.changeState(call, CallState.Connected)
            // The conference opens only after the server has accepted the answer.
            openConference(call)
            callContext.notificationsManager.startForeground()
        }
    }

    fun answerCurrentCall() {
        callContext.currentCall?.let { answerCall(it) }
    }

    /**
     * Only the current call changes state; the app hears of it only when [reason] says so.
     */
    fun declineCall(call: Call, reason: DeclineReason) {
        Timber.tag(TAG).i("Declining call [${call.address}]: $reason")
        // A call that is not current, such as a second incoming call declined as busy, is only
        // rejected on the server.
        if (call === callContext.currentCall) {
            call.status = CallStatus.Declined
            // When notifyApp is false for reason, the action is null and the call ends without any
            // broadcast.
            end(call, CallState.End, if (DeclineReason.notifyApp(reason)) SdkConst.ACTION_HANGUP_CALL else null)
        }
        // Sent whether or not the call was current; no call is passed, so a failed reject is only
        // logged.
        send(null, null, { client.rejectCall(it, call.address) }) {}
    }

    fun declineCurrentCall(reason: DeclineReason) {
        callContext.currentCall?.let { declineCall(it, reason) }
    }

    fun terminateCall(call: Call) {
        // Local state ends first, and the outcome of the close request that follows changes
        // nothing here.
        end(call, CallState.End, SdkConst.ACTION_TERMINATE_CALL)
        send(null, null, { client.closeCall(it, call.address) }) {}
    }

    fun terminateCurrentCall() {
        callContext.currentCall?.let { terminateCall(it) }
    }

    fun processPushNotification(data: String) {
        // A null notifiable and a RuntimeException from toCall lead to the same logged failure
        // below.
        val notifiable = ObjectSerializer.createFromJson(data, Notifiable::class.java)
        val call = try {
            notifiable?.toCall()
        } catch (e: RuntimeException) {
            null
        }
        if (notifiable == null || call == null) {
            Timber.tag(TAG).e("Could not read a call from push $data")
            return
        }
        // Every readable push is acknowledged with its batch id before its type is handled,
        // repeats included.
        send(null, ObjectSerializer.toJson(mapOf("batch_id" to notifiable.batchId)), { client.notifyPushReceived(it) }) {}

        // current is the held call only when the push concerns it; a push about another call
        // leaves it null.
        val current = callContext.currentCall?.takeIf { it.address == call.address }
        when (notifiable.type) {
            NotifiableType.CallInitiate -> when {
                // For example, a repeated initiate push for the held call is ignored, while an
                // initiate for a different address during a call is declined with
                // VelrotiaActiveCall.
                current != null -> Timber.tag(TAG).w("Call [${call.address}] is already known")
                callContext.currentCall != null -> declineCall(call, DeclineReason.VelrotiaActiveCall)
                else -> {
                    // The call becomes current and rings even while a GSM call is active; the GSM
                    // check then declines it straight away through the current-call path.
                    callContext.currentCall = call
                    callContext.changeState(call, CallState.IncomingReceived)
                    if (callContext.isGsmCallActive())
                        declineCall(call, DeclineReason.GsmActiveCall)
                }
            }
            NotifiableType.CallAccept -> if (current != null) {
                // The status comes from the push, but the held instance is kept, so listeners see
                // the same object as before.
                current.status = call.status
                callContext.changeState(current, CallState.Connected)
                openConference(current)
                callContext.notificationsManager.startForeground()
            }
            else -> if (current != null) {
                // An answered call keeps its status, so it is never shown as missed
                if (current.state != CallState.Connected) current.status = call.status
                end(current, CallState.End, SdkConst.ACTION_TERMINATE_CALL)
            } else {
                // Not held here (e.g. declined as busy): still ended, so a missed call is shown
                end(call, CallState.End, null)
            }
        }
    }

    /**
     * [state] is End or Error; Released follows and clears the current call.
     */
    private fun end(call: Call, state: CallState, action: String?) {
        // The broadcast goes out before any listener hears of the end.
        if (action != null) broadcast(action)
        // End and then Released both go through changeState, so listeners see the final state
        // before the release clears the current call.
        callContext.changeState(call, state)
        callContext.changeState(call, CallState.Released)
    }

    private fun broadcast(action: String) {
        // Local broadcasts reach only receivers in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(action))
    }

    private fun openConference(call: Call) {
        // Only the room is set, from the call's url; every other option keeps the builder's
        // default.
        val options = JitsiMeetConferenceOptions.Builder()
            .setRoom(call.url)
            .build()
        // NEW_TASK is needed because context is the application context kept by required, not an
        // activity.
        context.startActivity(Intent(context, JitsiMeetActivity::class.java)
            .setAction("org.jitsi.meet.CONFERENCE")
            .putExtra("JitsiMeetConferenceOptions", options)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Runs the request on the network thread: writes [body] if given, reads a call from the reply,
     * then hands it to [done]. A failure ends [call] with an error while it is current.
     */
    private fun send(call: Call?, body: String?, open: (String?) -> Client.Connection, done: (Call?) -> Unit) {
        // The token is captured on the calling thread, so a later setAuthToken does not change a
        // request already queued.
        val token = authToken
        executor.execute {
            try {
                // use closes the connection even when writing or reading throws.
                val reply = open(token).use { connection ->
                    body?.let { connection.os.write(it.toByteArray()) }
                    // When the connection's is is null the reply is null, and done receives that
                    // null; startCall then returns early.
                    connection.`is`?.let { ObjectSerializer.createFromJson(it, Call::class.java) }
                }
                // Reply handling is posted to the UI thread, so done can change call state and
                // start activities there.
                AndroidDispatcher.dispatchOnUIThread { done(reply) }
            } catch (e: Exception) {
                Timber.tag(TAG).e(e, "Call request failed")
                if (call != null) AndroidDispatcher.dispatchOnUIThread {
                    // Failures that are not HTTPException get code 0; for example, an
                    // HTTPException with a 404 records 404 along with its message.
                    call.errorInfo = ErrorInfo((e as? Client.HTTPException)?.responseCode ?: 0, e.message)
                    // A call that has already ended or been replaced is not ended again.
                    if (call === callContext.currentCall) end(call, CallState.Error, SdkConst.ACTION_TERMINATE_CALL)
                }
            }
        }
    }
}
