/*
 * Open callback base with empty default bodies, so subclasses override only the events they need.
 */
package org.velrotia.call

import org.velrotia.call.model.Call
import org.velrotia.call.model.CallState

open class CallListener {
    open fun onLastCallEnded() {

    }

    open fun onNetworkReachable(reachable: Boolean) {

    }

    open fun onCallStateChanged(call: Call, state: CallState) {

    }
}
