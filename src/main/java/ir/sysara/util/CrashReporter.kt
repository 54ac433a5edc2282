/*
 * Sets up Sentry for the app and gates reporting on user preferences: events pass BeforeSendFilter
 * only while isEnabled holds, and captureError checks a separate log preference.
 */
package ir.sysara.util

import android.app.Application
import io.sentry.Sentry
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.fragment.FragmentLifecycleIntegration
import io.sentry.android.okhttp.SentryOkHttpInterceptor
import ir.sysara.model.UserPrefs
import okhttp3.OkHttpClient

object CrashReporter {
    /**
     * Read from preferences on every access, so a changed setting takes effect without
     * reinitializing Sentry.
     */
    val isEnabled: Boolean
        get() = checkEnabled()

    private fun checkEnabled(): Boolean {
        return UserPrefs.isSentryCrashEnabled
    }

    fun captureError(throwable: Throwable) {
        if (UserPrefs.isSentryLogEnabled)
            Sentry.captureException(throwable)
    }

    fun init(app: Application) {
        SentryAndroid.init(app) { options: SentryAndroidOptions ->
            options.isEnableAutoSessionTracking = true
            options.environment = "release"
            options.beforeSend = BeforeSendFilter
            options.addIntegration(FragmentLifecycleIntegration(app, true, true))
        }
        Sentry.configureScope(SentryScopeTagger)
    }
}

fun OkHttpClient.Builder.addSentryInterceptor(): OkHttpClient.Builder = apply {
    // Checked once, when the builder is configured; later preference changes don't add or remove
    // the interceptor.
    if (CrashReporter.isEnabled) addInterceptor(SentryOkHttpInterceptor())
}
