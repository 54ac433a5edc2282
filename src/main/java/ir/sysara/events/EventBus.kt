/*
 * Keeps one MutableLiveData per integer key, created on first use by either post or observe, so an
 * observer may register before anything has been posted.
 */
package ir.sysara.events

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * App-wide channels by number (0 login, 1 profile, 2 rooms, 3 refund, 4 ticket bought). Each channel
 * keeps its last value, which a new observer receives too.
 */
object EventBus {

    private val channels = HashMap<Int, MutableLiveData<Any>>()

    /**
     * Synchronized so that two threads asking for the same new key at once get one channel between
     * them, not two.
     */
    @Synchronized
    private fun channel(key: Int): MutableLiveData<Any> = channels.getOrPut(key) { MutableLiveData() }

    /** May be called from any thread; observers get data on the main thread. */
    fun post(key: Int, data: Any) {
        // If several posts arrive before the main thread runs, observers get only the last of
        // them.
        channel(key).postValue(data)
    }

    /** observer runs while owner is at least started, until owner is destroyed. */
    fun observe(key: Int, owner: LifecycleOwner, observer: Observer<Any>) {
        channel(key).observe(owner, observer)
    }
}
