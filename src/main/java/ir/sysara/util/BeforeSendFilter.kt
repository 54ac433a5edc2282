package ir.sysara.util

import io.sentry.SentryEvent
import io.sentry.SentryOptions

// Drops events while crash reporting is disabled.
internal object BeforeSendFilter : SentryOptions.BeforeSendCallback {
    override fun execute(event: SentryEvent, hint: Any?): SentryEvent? {
        // Returning null discards the event. The check runs per event, so toggling needs no
        // reinit.
        return if (CrashReporter.isEnabled) event else null
    }
}
