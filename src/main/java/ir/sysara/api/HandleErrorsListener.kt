/*
 * Handles an error prompt's two buttons: accepting reruns the call stored in the given ApiResult,
 * and rejecting finishes the activity along with those below it sharing its affinity.
 */
package ir.sysara.api

import android.app.Activity
import androidx.core.app.ActivityCompat
import ir.sysara.activities.ActivityActions
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HandleErrorsListener(private val result: ApiResult<*>, private val activity: Activity) :
    ActivityActions {

    override fun onAcceptClicked() {
        GlobalScope.launch {
            // When apiCall is null, accepting does nothing.
            result.apiCall?.let {
                safeApiCallDefault(it)
            }
        }
    }

    override fun onRejectClicked() {
        ActivityCompat.finishAffinity(activity)
    }
}
