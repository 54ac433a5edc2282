/*
 * Defines a React Native UI event with no data: the dispatcher reads its name and coalescing key,
 * then calls dispatch, which hands the view tag, the name and a new empty map to the emitter.
 */
package com.swmansion.rnscreens.events

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

/**
 * Sends "topHeaderBackButtonClickedEvent" with an empty payload. The fixed coalescing key 0 makes
 * every instance equal for coalescing.
 */
class HeaderBackButtonClickedEvent(surfaceId: Int) : Event<HeaderBackButtonClickedEvent>(surfaceId) {

    override fun getEventName(): String = EVENT_NAME

    override fun dispatch(rctEventEmitter: RCTEventEmitter) {
        rctEventEmitter.receiveEvent(viewTag, getEventName(), eventData)
    }

    /**
     * With a constant key, a newer instance queued for the same view can replace an older one.
     */
    override fun getCoalescingKey(): Short = 0

    /**
     * Built anew on every read, so each dispatch gets its own map.
     */
    private val eventData: WritableMap?
        get() = Arguments.createMap()

    companion object {
        private const val EVENT_NAME = "topHeaderBackButtonClickedEvent"
    }
}
