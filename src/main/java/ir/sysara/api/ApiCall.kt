/*
 * Subclasses supply fetchVersion and onVersionLoaded, and execute connects them inside the
 * activity's lifecycleScope. That coroutine is cancelled when the activity is destroyed, and then
 * neither callback runs.
 */
package ir.sysara.api

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.json.JSONException

/**
 * One server call made for an activity: [fetchVersion] runs off the main thread through the app's
 * error handling (safeApiCall), then its value reaches [onVersionLoaded] on the main thread, or the
 * failure reaches handleErrors, while the activity lives.
 */
abstract class ApiCall<T> {

    protected abstract fun onVersionLoaded(versionInfo: T)

    @Throws(JSONException::class)
    protected abstract fun fetchVersion(): T

    /** retryCount: the 401 retries already spent, as safeApiCall counts them. */
    fun execute(activity: AppCompatActivity, retryCount: Int) {
        activity.lifecycleScope.launch {
            // A JSONException thrown by fetchVersion ends up as GenericError with a null code and
            // message. Pass 0 on a first attempt; a count of 3 turns a 401 directly into
            // UnauthorizedError.
            when (val result = safeApiCall({ fetchVersion() }, retryCount)) {
                is ApiResult.Success -> onVersionLoaded(result.value)
                else -> handleErrors(activity, result)
            }
        }
    }
}
