/*
 * Completion callback for an FCM token request: it stores the token in UserPrefs on success, then
 * sends device info whether or not the request succeeded.
 */
package ir.sysara.util

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import ir.sysara.model.UserPrefs

internal object FcmTokenListener : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        if (task.isSuccessful) {
            val token = task.result
            UserPrefs.fcmToken = token
        }
        UxEventSender.sendDeviceDataToServerAsync()
    }
}
