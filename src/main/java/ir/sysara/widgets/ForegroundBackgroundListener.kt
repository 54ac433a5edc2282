/*
 * Lifecycle observer that reports ON_START as app foreground and ON_STOP as app background to
 * UxEventSender, once added to a lifecycle.
 */
package ir.sysara.widgets

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import ir.sysara.util.UxEventSender

class ForegroundBackgroundListener : LifecycleObserver {
  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  fun appOnBackground() {
    UxEventSender.trackAppBackground()
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  fun appOnForeground() {
    UxEventSender.trackAppForeground()
  }
}
