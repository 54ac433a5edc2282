/*
 * Holds the SDK's shared constants: broadcast action strings, the extra keys under which payloads
 * travel in intents and push data, a call duration in milliseconds and an overlay click
 * sensitivity value.
 */
package org.velrotia

object SdkConst {
    /**
     * 10 * 1000L is 10,000 milliseconds, ten seconds; the L keeps the product a Long.
     */
    const val INCOMING_CALL_DURATION = 10 * 1000L
    /**
     * Interpolated into the call actions below at compile time, while the push and ringtone
     * actions further down spell their prefix out in full.
     */
    private const val ACTION_PREFIX = "ir.velrotia"
    const val ACTION_ANSWER_CALL_NOTIFICATION =
        "$ACTION_PREFIX.ANSWER_CALL_NOTIFICATION_ACTION"
    const val ACTION_HANGUP_CALL_NOTIFICATION =
        "$ACTION_PREFIX.HANGUP_CALL_NOTIFICATION_ACTION"
    const val ACTION_ANSWER_CALL = "$ACTION_PREFIX.ANSWER_CALL_ACTION"
    const val ACTION_HANGUP_CALL = "$ACTION_PREFIX.HANGUP_CALL_ACTION"
    const val ACTION_TERMINATE_CALL = "$ACTION_PREFIX.TERMINATE_CALL_ACTION"
    const val ACTION_PROXIMITY_ENABLED = "$ACTION_PREFIX.PROXIMITY_ENABLED"
    const val NOTIFIABLE_DATA = "notifiableExtras"
    const val FCM_TOKEN_DATA = "fcmTokenExtras"
    const val PROXIMITY_DATA = "proximityExtras"
    const val OVERLAY_CLICK_SENSITIVITY = 10

    const val ACTION_PUSH_RECEIVED = "ir.velrotia.core.action.PUSH_RECEIVED"
    const val ACTION_FCM_TOKEN_UPDATE = "ir.velrotia.core.action.FCM_TOKEN_UPDATE"
    const val ACTION_PLAY_RINGTONE = "ir.velrotia.core.action.PLAY_RINGTONE"
    const val ACTION_STOP_RINGTONE = "ir.velrotia.core.action.STOP_RINGTONE"
    /**
     * NOTIFICATION_DATA is the key read both from a received push message map and from the intent
     * extra relayed to the app.
     */
    const val NOTIFICATION_DATA = "sysara_cpass_data"

    const val BASE_URL = "https://api.example"

}
