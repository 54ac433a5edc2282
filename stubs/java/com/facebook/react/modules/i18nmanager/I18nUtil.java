// Stand-in for React Native's I18nUtil (cannot run on the JVM): stores the RTL flags in the app's preferences.
package com.facebook.react.modules.i18nmanager;

import android.content.Context;
import android.content.SharedPreferences;

public class I18nUtil {
    private static final I18nUtil INSTANCE = new I18nUtil();

    public static I18nUtil getInstance() { return INSTANCE; }

    private static SharedPreferences prefs(Context c) { return c.getSharedPreferences("I18nUtil", Context.MODE_PRIVATE); }

    public void allowRTL(Context context, boolean allow) { prefs(context).edit().putBoolean("allowRTL", allow).apply(); }
}
