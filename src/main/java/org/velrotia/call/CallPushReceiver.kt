/*
 * Routes push messages and FCM token updates either straight into CallManager or, when no manager
 * exists yet, back to the app as broadcasts. onMessageReceived takes a push data map and, if it
 * holds the notification key, posts the payload to the UI thread, where onPushReceived checks
 * CallManager.exists(). Without a manager the payload is rebroadcast with ACTION_PUSH_RECEIVED.
 * onReceive handles that action and the token action by first calling CallManager.required on the
 * application context and then feeding the extra into the manager.
 */
@file:JvmName("CallPushReceiverKt")

package org.velrotia.call

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import org.velrotia.SdkConst
import org.velrotia.utils.AndroidDispatcher
import org.velrotia.utils.SdkUtils
import timber.log.Timber

private const val TAG = "CallPushReceiver"

class CallPushReceiver : BroadcastReceiver() {

    companion object {

        /**
         * Sends the payload under NOTIFICATION_DATA, the same key onReceive reads back.
         */
        private fun notifyAppPushReceivedWithoutCoreAvailable(context: Context?, data: String) {
            SdkUtils.sendBroadCast(context, Intent().apply {

                putExtra(SdkConst.NOTIFICATION_DATA, data)
                action = SdkConst.ACTION_PUSH_RECEIVED
            })
        }

        private fun onPushReceived(context: Context?, notifiable: String) {

            Timber.tag(TAG).i(notifiable)
            if (CallManager.exists()) {

                Timber.tag(TAG).i("Notifying Core we have received a push")
                processReceivedPush(notifiable)

            } else {
                Timber.tag(TAG).i("Notifying application")
                notifyAppPushReceivedWithoutCoreAvailable(context, notifiable)
            }

        }

        private fun processReceivedPush(data: String) {
            // Blank payloads are logged and dropped rather than passed to the manager.
            if (data.isNotBlank())
                CallManager.get().processPushNotification(data)
            else
                Timber.tag(TAG).e("could not get notifiable from received push")
        }

        private fun notifyAppFcmTokenUpdatedWithoutCoreAvailable(
            context: Context?,
            fcmToken: String
        ) {
            SdkUtils.sendBroadCast(context, Intent().apply {

                putExtra(SdkConst.FCM_TOKEN_DATA, fcmToken)
                action = SdkConst.ACTION_FCM_TOKEN_UPDATE
            })
        }

        /**
         * With a manager the token is assigned directly; otherwise it is broadcast under
         * FCM_TOKEN_DATA for onReceive to pick up.
         */
        fun onFcmTokenUpdate(context: Context, fcmToken: String) {
            Timber.tag(TAG).i("Refreshed token")
            if (CallManager.exists()) {

                Timber.tag(TAG).i("Notifying Core we have refresh fcm token")
                CallManager.get().fcmToken = fcmToken

            } else {
                Timber.tag(TAG).i("Notifying application")
                notifyAppFcmTokenUpdatedWithoutCoreAvailable(context, fcmToken)
            }
        }

        fun onMessageReceived(context: Context, message: Map<String, String>): Boolean {
            Timber.tag(TAG).i("notification message Received")

            // Returns true whenever the key is present, even if its value is empty and nothing is
            // processed later; false means the message carries no call payload.
            return if (message.containsKey(SdkConst.NOTIFICATION_DATA)) {
                val pushRunnable = Runnable {
                    val push = message[SdkConst.NOTIFICATION_DATA]
                    // Null or empty values are skipped, so the !! below cannot throw.
                    if (push.isNullOrEmpty().not()) {
                        onPushReceived(context, push!!)
                    }
                }
                AndroidDispatcher.dispatchOnUIThread(pushRunnable)
                true
            } else
                false
        }
    }

    override fun onReceive(context: Context, intent: Intent) {

        Timber.tag(TAG).i("Push notification received")
        // The result is unused; this call runs before CallManager.get() is reached on either
        // branch.
        CallManager.required(context.applicationContext)

        when (intent.action) {
            SdkConst.ACTION_PUSH_RECEIVED -> {
                // !! throws if the intent lacks the extra.
                processReceivedPush(intent.getStringExtra(SdkConst.NOTIFICATION_DATA)!!)
            }
            SdkConst.ACTION_FCM_TOKEN_UPDATE -> {

                CallManager.get().fcmToken = intent.getStringExtra(SdkConst.FCM_TOKEN_DATA)!!
            }
        }
    }
}
