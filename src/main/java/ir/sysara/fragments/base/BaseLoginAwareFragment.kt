/*
 * Tracks the login state, read from hasPhone, for subclasses. On each EventBus notification
 * observed while the view exists, it compares the cached state with the current one. Only on a
 * change does it update the cache and run onLoginStateChanged in the lifecycle scope.
 */
package ir.sysara.fragments.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import ir.sysara.events.EventBus
import ir.sysara.model.hasPhone
import kotlinx.coroutines.launch

abstract class BaseLoginAwareFragment : BaseFragment() {

    /**
     * Read when the fragment is constructed, so a login that happens before the view exists is
     * still seen as a flip at the first notification.
     */
    private var loggedIn = hasPhone()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Notify subclasses only when the login state actually flipped since the last check.
        EventBus.observe(0, this) {
            if (loggedIn != hasPhone()) {
                loggedIn = hasPhone()
                lifecycleScope.launch {
                    onLoginStateChanged()
                }
            }
        }
    }

    protected open fun onLoginStateChanged() {
    }
}
