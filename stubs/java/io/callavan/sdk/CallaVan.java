// Stand-in for the CallaVan attribution SDK (not served by any registry): keeps config, events and push token in memory; sends nothing.
package io.callavan.sdk;

import android.content.Context;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CallaVan {
    private static volatile CallaVanConfig config;
    private static volatile boolean resumed;
    private static volatile String pushToken;
    private static final List<CallaVanEvent> events = Collections.synchronizedList(new ArrayList<>());

    public static void onCreate(CallaVanConfig c) { config = c; }
    public static void onResume() { resumed = true; }
    public static void onPause() { resumed = false; }
    public static void trackEvent(CallaVanEvent event) { events.add(event); }
    public static void setPushToken(String token, Context context) { pushToken = token; }
}
