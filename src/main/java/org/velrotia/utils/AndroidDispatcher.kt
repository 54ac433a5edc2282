/*
 * Runs work on the main thread by posting it to a Handler on the main looper, never inline.
 */
package org.velrotia.utils

import android.os.Handler
import android.os.Looper

object AndroidDispatcher {
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Always posted, even from the main thread, so the caller returns first.
     */
    fun dispatchOnUIThread(runnable: Runnable) {
        handler.post(runnable)
    }
}
