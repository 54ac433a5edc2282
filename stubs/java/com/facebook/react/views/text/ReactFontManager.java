// Stand-in for React Native's ReactFontManager (cannot run on the JVM): registers font resources by family name.
package com.facebook.react.views.text;

import android.content.Context;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReactFontManager {
    private static final ReactFontManager INSTANCE = new ReactFontManager();
    private final Map<String, Integer> customFonts = new ConcurrentHashMap<>();

    public static ReactFontManager getInstance() { return INSTANCE; }

    /**
     * Only stores the id; React Native loads the typeface here.
     */
    public void addCustomFont(Context context, String fontFamily, int fontId) { customFonts.put(fontFamily, fontId); }
}
