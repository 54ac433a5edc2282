/*
 * Turns a suspend server call into an ApiResult instead of letting it throw. safeApiCall runs the
 * block on the IO dispatcher and maps each failure to a result type. getAppropriateError sorts
 * HTTP codes and hands a 401 to retryUnauthorizedError, which refreshes the token and calls
 * safeApiCall again with a higher count. handleErrors then turns a result into UI: the login
 * screen for UnauthorizedError and a network dialog for other failures. The only state the
 * recursion carries is retryCount, so callers without a count start at 0 through
 * safeApiCallDefault.
 */
package ir.sysara.api

import android.app.Activity
import android.content.Context
import ir.sysara.activities.DialogHelper
import ir.sysara.activities.startMainActivity
import ir.sysara.model.UserPrefs
import ir.sysara.util.AnalyticsTracker
import ir.sysara.util.CrashReporter
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * The stored session is cleared before the main screen starts.
 */
private fun showLoginScreen(context: Context) {
    UserPrefs.clearSession()
    startMainActivity(context)
}

private suspend fun <T> getAppropriateError(
    e: HttpException,
    block: suspend () -> T,
    retryCount: Int
) = when (e.code()) {
    // Only the 400 result keeps the HttpException; the 403 and 404 results carry just the block.
    400 -> ApiResult.BadRequestError(apiCall = block, throwable = e)
    403 -> ApiResult.ForbiddenError(apiCall = block)
    404 -> ApiResult.RequestNotFoundError(apiCall = block)
    // This recurses into safeApiCall with a higher count, so a 401 is settled before this returns.
    401 -> retryUnauthorizedError(block, retryCount)
    else -> {
        // Any other code, for example 500, becomes GenericError with that code and the HTTP
        // message.
        ApiResult.GenericError(code = e.code(), error = e.message(), apiCall = block)
    }
}

// Refreshes the token and repeats the call; gives up after three attempts, when the refresh is rejected
// or when it cannot reach the server.
private suspend fun <T> retryUnauthorizedError(
    block: suspend () -> T,
    retryCount: Int
): ApiResult<T> {
    // Starting from safeApiCallDefault at 0, the block runs at most four times, with three token
    // refreshes, before this gives up.
    if (retryCount >= 3)
        return ApiResult.UnauthorizedError(apiCall = block)

    try {
        ApiHelper.getNewToken()
    } catch (exceptionRefresh: HttpException) {
        // Any other HTTP failure of the refresh still falls through to another attempt.
        if (exceptionRefresh.code() == 401) {
            return ApiResult.UnauthorizedError(apiCall = block)
        }
    } catch (exceptionRefresh: IOException) {
        // A refresh that cannot reach the server ends as NetworkError, so the user sees the
        // dialog, not the login screen.
        return ApiResult.NetworkError(apiCall = block)
    }
    return safeApiCall(block = block, retryCount + 1)
}

/**
 * A Success result is a no-op, so any result can be passed in.
 */
fun <T> handleErrors(activity: Activity?, result: ApiResult<T>) {

    // A null activity drops the result: no login screen, no dialog and no analytics event.
    if (activity == null) {
        return
    }

    when (result) {
        is ApiResult.Success -> {
        }
        is ApiResult.UnauthorizedError -> {
            showLoginScreen(activity)
        }
        else -> {
            // Unauthorized results still navigate even when the activity is finishing; only the
            // dialog is skipped.
            if (activity.isFinishing) {
                return
            }
            // Every other failure, network or HTTP, leads to this one dialog and one analytics
            // event.
            DialogHelper.showNetworkIssue(activity, HandleErrorsListener(result, activity))
            AnalyticsTracker.trackServerConnectionError()
        }
    }
}

/**
 * Without JvmName, this extension would compile to the same static signature as the two-argument
 * handleErrors and clash with it.
 */
@JvmName("handleErrorsOn")
fun <T> Activity?.handleErrors(result: ApiResult<T>) = handleErrors(this, result)

suspend fun <T> safeApiCall(
    block: suspend () -> T,
    retryCount: Int
): ApiResult<T> = withContext(Dispatchers.IO) {
    try
    {
        ApiResult.Success<T>(value = block(), apiCall = block)
    } catch (e: Throwable)
    {
        // Every failure is reported, including a 401 that a later retry recovers from.
        CrashReporter.captureError(e)
        // The final else catches anything not listed, for example a JSONException, and maps it to
        // GenericError with null code and message.
        when (e) {
            is IOException -> {
                ApiResult.NetworkError<T>(apiCall = block)
            }
            is HttpException -> {
                getAppropriateError(e, block, retryCount)
            }
            is KotlinNullPointerException -> {
                ApiResult.KotlinNpeError<T>(apiCall = block)
            }
            else -> {
                ApiResult.GenericError<T>(code = null, error = null, apiCall = block)
            }
        }
    }
}

suspend fun <T> safeApiCallDefault(block: suspend () -> T): ApiResult<T> {
    // The entry point for callers that have no retry count of their own.
    return safeApiCall(block, 0)
}
