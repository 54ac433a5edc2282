// Stand-in for the React Native bridge (cannot run on the JVM): wraps a Context, delivers host lifecycle to listeners.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactApplicationContext extends ContextWrapper {
    private final CopyOnWriteArraySet<LifecycleEventListener> listeners = new CopyOnWriteArraySet<>();
    private boolean resumed;

    public ReactApplicationContext(Context context) { super(context); }

    /** A listener added while the host is resumed is told so at once. */
    public void addLifecycleEventListener(LifecycleEventListener l) { if (listeners.add(l) && resumed) l.onHostResume(); }

    /**
     * Listeners are called on whichever thread calls this; React Native asserts the UI thread
     * here.
     */
    public void onHostResume(Activity activity) {
        resumed = true;
        for (LifecycleEventListener l : listeners) l.onHostResume();
    }
    public void onHostPause() { resumed = false; for (LifecycleEventListener l : listeners) l.onHostPause(); }
    public void onHostDestroy() {
        resumed = false;
        for (LifecycleEventListener l : listeners) l.onHostDestroy();
    }
}
