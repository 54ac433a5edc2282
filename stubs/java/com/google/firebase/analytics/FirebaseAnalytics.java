// Stand-in for Firebase Analytics (not runnable without Play services): the analytics service is not rebuilt, so nothing is sent or kept.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) { return INSTANCE; }

    /**
     * Drops the event; Firebase Analytics would log and upload it.
     */
    public void logEvent(String name, Bundle params) { }

    public static class Event { public static final String SCREEN_VIEW = "screen_view"; }
    public static class Param {
        public static final String SCREEN_NAME = "screen_name";
        public static final String SCREEN_CLASS = "screen_class";
    }
}
