/*
 * Runnable base whose run invokes the subclass's execute and hands any thrown Exception to
 * CrashReporter instead of propagating it.
 */
package ir.sysara.util

import java.util.concurrent.ExecutionException

abstract class CameraProviderListener : Runnable {
    override fun run() {
        try {
            execute()
        } catch (e: Exception) {
            CrashReporter.captureError(e)
        }
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    abstract fun execute()
}
