/*
 * Builds the Intents that open the incoming-call screen and the main screen. Both add
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from a non-activity
 * context such as the messaging service.
 */
package ir.sysara.call

import android.content.Context
import android.content.Intent

import ir.sysara.activities.IncomingCallActivity
import ir.sysara.activities.MainActivity
import ir.sysara.model.Room

fun createIncomingCallIntent(
    context: Context,
    room: Room,
    phoneNumber: String? = null,
    action: String? = null,
    isGroup: Boolean = false
): Intent {
    val intent = Intent(context, IncomingCallActivity::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        putExtra("CALL_PHONE_NUMBER_KEY", phoneNumber)
        putExtra("CALL_ROOM_KEY", room)
        putExtra("CALL_ACTION_KEY", action)
        putExtra("CALL_IS_GROUP_KEY", isGroup)
    }
    return intent
}

fun createMainActivityIntent(context: Context, data: Map<String, String>): Intent {
    return Intent(context, MainActivity::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Each map entry becomes a string extra under the same key, so push data fields reach
        // MainActivity unchanged.
        data.forEach { (key, value) ->
            putExtra(key, value)
        }
    }
}
