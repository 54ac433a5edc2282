/*
 * Forwards RejectCallEvent and BusyCallEvent objects from the default EventBus to React as
 * REJECT_CALL and BUSY_CALL through ReactInstanceManagerHolder.emitEvent. The module is subscribed
 * only between onHostResume and onHostPause, so events posted while the host is paused are not
 * delivered here.
 */
package org.jitsi.meet.sdk.sysara;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jitsi.meet.sdk.ReactInstanceManagerHolder;

public class SysaraCallModule extends ReactContextBaseJavaModule implements LifecycleEventListener {
    private static final String REJECT_CALL_EVENT = "REJECT_CALL";
    private static final String BUSY_CALL_EVENT = "BUSY_CALL";

    public SysaraCallModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // This lifecycle registration drives the EventBus subscription; without it the subscriber
        // methods never fire.
        reactContext.addLifecycleEventListener(this);
    }


    @Override
    public String getName() {
        return "SysaraCallModule";
    }

    @Override
    public void onHostResume() {
        // Runs on every resume; onHostPause makes the counterpart call on EventBus with this same
        // instance.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onHostPause() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHostDestroy() {

    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread, and the event's
     * contents are not read.
     */
    @Subscribe
    public void onRejectCallEvent(RejectCallEvent event) {
        ReactInstanceManagerHolder.emitEvent(REJECT_CALL_EVENT, null);
    }

    /**
     * Handles BusyCallEvent. Both events are emitted with a null payload.
     */
    @Subscribe
    public void onBusyCallEvent(BusyCallEvent event) {
        ReactInstanceManagerHolder.emitEvent(BUSY_CALL_EVENT, null);
    }
}
