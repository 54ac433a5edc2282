/*
 * Turns the first downward scroll of a NestedScrollView or a RecyclerView into a single callback.
 * Each listener object holds its own fired flag, so the one-shot is per registration, and only a
 * fresh listener arms it again.
 */
package ir.sysara.widgets

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

/**
 * Sets, and so replaces, the view's single scroll change listener.
 */
fun NestedScrollView.onNestedScrollEvent(
    onVerticalScrollEvent: () -> Unit,
) {
    setOnScrollChangeListener(
        object : NestedScrollView.OnScrollChangeListener {
            /**
             * Indicates whether a vertical scroll event has already been fired by this listener.
             */
            private var fired = false

            // scrollY and oldScrollY are the vertical offsets after and before the change; for
            // example, 120 after 100 gives 20 and fires, while 80 after 100 gives -20 and does
            // not.
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int,
            ) {
                // Fires once per listener, on the first scroll where scrollY grows. Upward and
                // purely horizontal changes are ignored, and fired never resets.
                if (!fired && scrollY - oldScrollY > 0) {
                    // The flag is set before the callback, so a scroll caused by the callback
                    // itself finds fired already true and does not repeat it.
                    fired = true
                    onVerticalScrollEvent.invoke()
                }
            }
        },
    )
}

fun RecyclerView.onRecyclerScrollEvent(
    onVerticalScrollEvent: () -> Unit,
) {
    // Adds rather than replaces, so each call registers another one-shot listener.
    addOnScrollListener(
        object : RecyclerView.OnScrollListener() {
            /**
             * Indicates whether a vertical scroll event has already been fired by this listener.
             */
            private var fired = false

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int,
            ) {
                super.onScrolled(recyclerView, dx, dy)
                // Only the first positive dy triggers the callback.
                if (!fired && dy > 0) {
                    // Calls that come after a layout carry dy 0, so they never fire; only a real
                    // downward scroll does.
                    fired = true
                    onVerticalScrollEvent.invoke()
                }
            }
        },
    )
}
