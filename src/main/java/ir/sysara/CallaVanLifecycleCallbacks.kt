package ir.sysara

import android.app.Activity
import android.app.Application
import android.os.Bundle

import io.callavan.sdk.CallaVan

/**
 * Registered in initCallaVan after CallaVan.onCreate. Only pause and resume are forwarded to
 * CallaVan; the other callbacks do nothing.
 */
internal class CallaVanLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {
        CallaVan.onPause()
    }

    override fun onActivityResumed(activity: Activity) {
        CallaVan.onResume()
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }
}
