/*
 * Base screen fragment. onViewCreated hands off to onViewReady, and every resume reports
 * getScreenName to AnalyticsTracker unless a subclass turns isScreenTrackingEnabled off.
 */
package ir.sysara.fragments.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import ir.sysara.util.AnalyticsTracker

/**
 * A screen of the app: names itself for tracking and may take over the back press.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getScreenName(): String

    /** Runs once the view is created. */
    protected open fun onViewReady() {}

    /**
     * Defaults to false, so the back press is left alone unless a subclass overrides this.
     */
    open fun shouldInterceptBack(): Boolean = false

    open fun isScreenTrackingEnabled(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady()
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, not once, so coming back to the screen counts again.
        if (isScreenTrackingEnabled()) AnalyticsTracker.trackScreenView(getScreenName())
    }
}
