/*
 * Defines a React Native UI event whose payload has one field. The dispatcher takes the name and
 * key from the overrides and then calls dispatch, which reads eventData at that moment, so each
 * delivery gets its own map.
 */
package com.swmansion.rnscreens.events

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

/**
 * Sends "topDismissed". The fixed coalescing key 0 makes every instance of this event equal for
 * coalescing.
 */
class ScreenDismissedEvent(surfaceId: Int) : Event<ScreenDismissedEvent>(surfaceId) {

    override fun getEventName(): String = EVENT_NAME

    override fun dispatch(rctEventEmitter: RCTEventEmitter) {
        // If the dispatcher merges two queued instances, one of them is dropped and the count sent
        // stays 1.
        rctEventEmitter.receiveEvent(viewTag, getEventName(), eventData)
    }

    override fun getCoalescingKey(): Short = 0

    /**
     * A fresh map on every read. dismissCount is always 1, so one event stands for one dismissed
     * screen.
     */
    private val eventData: WritableMap
        get() = Arguments.createMap().apply { putInt(DISMISS_COUNT_EXTRA, 1) }

    companion object {
        private const val EVENT_NAME = "topDismissed"
        private const val DISMISS_COUNT_EXTRA = "dismissCount"
    }
}
