// Stand-in for the React Native bridge (cannot run on the JVM): wraps a Context, delivers host lifecycle to listeners.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactApplicationContext extends ContextWrapper {
    private final CopyOnWriteArraySet<LifecycleEventListener> listeners = new CopyOnWriteArraySet<>();
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private boolean resumed;

    public ReactApplicationContext(Context context) { super(context); }

    /** A listener added while the host is resumed is told so at once. */
    public void addLifecycleEventListener(LifecycleEventListener l) { if (listeners.add(l) && resumed) l.onHostResume(); }
    public void removeLifecycleEventListener(LifecycleEventListener l) { listeners.remove(l); }

    public void onHostResume(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        resumed = true;
        for (LifecycleEventListener l : listeners) l.onHostResume();
    }
    public void onHostPause() { resumed = false; for (LifecycleEventListener l : listeners) l.onHostPause(); }
    public void onHostDestroy() {
        resumed = false;
        currentActivity = new WeakReference<>(null);
        for (LifecycleEventListener l : listeners) l.onHostDestroy();
    }
    public Activity getCurrentActivity() { return currentActivity.get(); }
}
