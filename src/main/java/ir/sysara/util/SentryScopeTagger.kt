/*
 * Scope callback that sets a fixed flavor tag on the Sentry scope.
 */
package ir.sysara.util

import io.sentry.Scope
import io.sentry.ScopeCallback

internal object SentryScopeTagger : ScopeCallback {
    override fun run(scope: Scope) {
        scope.setTag("flavor", "cafeBazaar")
    }
}
