/*
 * Runs a foreground service for as long as calls last, driven by the shared call context from
 * CallManager. onCreate registers a listener on that context. onStartCommand puts the service in
 * the foreground on the call's notification, or on the plain service notification when there is no
 * call. After the last call, the listener drops the foreground and stops the service unless
 * keepServiceAlive is set. onDestroy removes the listener and clears the notifications manager's
 * service reference, so onCreate and onDestroy must stay paired.
 */
@file:JvmName("CallServiceKt")

package org.velrotia.call

import android.app.Service
import android.content.Intent
import android.os.IBinder

import timber.log.Timber

/**
 * Private to this file, so it does not clash with sibling TAG constants.
 */
private const val TAG = "CallService"

/**
 * Keeps the process in the foreground during a call, on the call's notification, and stops once
 * the last call ends unless the service is to be kept alive.
 */
class CallService : Service() {

    private val listener = object : CallListener() {
        override fun onLastCallEnded() {
            val callContext = CallManager.get().callContext
            callContext.notificationsManager.stopCallForeground()
            if (!callContext.keepServiceAlive) stopSelf()
        }
    }

    override fun onCreate() {
        super.onCreate()
        Timber.tag(TAG).i("Created")
        CallManager.required(this).callContext.addListener(listener)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val callContext = CallManager.required(this).callContext
        callContext.notificationsManager.startCallForeground(this)
        // Started without a call: foreground on the service notification, as a started
        // foreground service must be
        if (callContext.currentCall == null) {
            callContext.notificationsManager.startForeground(this)
            if (!callContext.keepServiceAlive) stopSelf()
        }
        // Not sticky: if the process is killed, the system does not restart the service with a
        // null intent.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        Timber.tag(TAG).i("Destroyed")
        val callContext = CallManager.get().callContext
        callContext.removeListener(listener)
        callContext.notificationsManager.stopForegroundNotification()
        callContext.notificationsManager.service = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
