// Stand-in for the CallaVan attribution SDK (not served by any registry): the attribution service is not rebuilt, so nothing is sent or kept.
package io.callavan.sdk;

import android.content.Context;

public class CallaVan {
    public static void onCreate(CallaVanConfig config) { }
    public static void onResume() { }
    public static void onPause() { }
    public static void trackEvent(CallaVanEvent event) { }
    public static void setPushToken(String token, Context context) { }
}
