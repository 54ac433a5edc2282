package ir.sysara.activities

import android.os.SystemClock
import android.view.View

/**
 * State is per instance, so each listener object debounces on its own.
 */
abstract class DebouncedClickListener : View.OnClickListener {
  private companion object {
    private const val INTERVAL = 1000L
  }

  /**
   * Starts at 0, so the first click is accepted unless it comes within INTERVAL ms of boot.
   */
  private var lastClickTime: Long = 0

  // Clicks arriving within INTERVAL ms of the last accepted one are ignored.
  override fun onClick(v: View) {
    // elapsedRealtime is a monotonic clock, so wall-clock changes do not affect it. Example:
    // clicks at 5000, 5400 and 6100 ms accept 5000 and 6100 and drop 5400.
    if (SystemClock.elapsedRealtime() - lastClickTime < INTERVAL) return
    lastClickTime = SystemClock.elapsedRealtime()
    onDebouncedClick(v)
  }

  protected abstract fun onDebouncedClick(view: View)
}
