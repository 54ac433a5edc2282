// Stand-in for React Native's I18nUtil (cannot run on the JVM): stores the RTL flags in the app's preferences.
package com.facebook.react.modules.i18nmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import java.util.Locale;

public class I18nUtil {
    private static final I18nUtil INSTANCE = new I18nUtil();

    public static I18nUtil getInstance() { return INSTANCE; }

    private static SharedPreferences prefs(Context c) { return c.getSharedPreferences("I18nUtil", Context.MODE_PRIVATE); }

    public void allowRTL(Context context, boolean allow) { prefs(context).edit().putBoolean("allowRTL", allow).apply(); }
    public void forceRTL(Context context, boolean force) { prefs(context).edit().putBoolean("forceRTL", force).apply(); }

    /** Forced, or allowed and the default locale is right-to-left. */
    public boolean isRTL(Context context) {
        SharedPreferences p = prefs(context);
        return p.getBoolean("forceRTL", false) || (p.getBoolean("allowRTL", true)
                && TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL);
    }
}
