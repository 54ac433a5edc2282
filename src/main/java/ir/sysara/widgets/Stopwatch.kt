/*
 * Sums wall-clock milliseconds over start-stop cycles; startMillis of -1 means stopped.
 */
package ir.sysara.widgets

class Stopwatch {
    private var startMillis: Long = -1
    private var elapsedMillis: Long = 0

    val elapsed: Long
        get() {
            // Reading stops a running watch first; e.g. 500 from before plus start 2000, read
            // 2300, gives 800.
            if (isRunningCheck()) {
                stop()
            }
            return elapsedMillis
        }

    private val isRunningCheck: () -> Boolean = { startMillis != -1L }

    fun start() {
        if (isRunningCheck() == false) startMillis = System.currentTimeMillis()
    }

    fun stop() {
        if (isRunningCheck()) {
            elapsedMillis += System.currentTimeMillis() - startMillis
            startMillis = -1
        }
    }
}
