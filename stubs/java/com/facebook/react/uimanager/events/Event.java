// Stand-in for the React Native UI manager (cannot run on the JVM): a view event dispatched to an emitter.
package com.facebook.react.uimanager.events;

public abstract class Event<T extends Event> {
    private final int viewTag;

    protected Event(int viewTag) { this.viewTag = viewTag; }

    public final int getViewTag() { return viewTag; }
    public abstract String getEventName();
    public short getCoalescingKey() { return 0; }
    public abstract void dispatch(RCTEventEmitter rctEventEmitter);
}
