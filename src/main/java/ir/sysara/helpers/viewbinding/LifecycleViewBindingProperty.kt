/*
 * Declares a private lifecycle observer whose onDestroy throws NullPointerException once the
 * observed owner is destroyed.
 */
package ir.sysara.helpers.viewbinding

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal class LifecycleViewBindingProperty {
    private class ClearOnDestroyLifecycleObserver : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            throw NullPointerException()
        }
    }
}
