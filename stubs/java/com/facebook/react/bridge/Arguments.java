// Stand-in for the React Native bridge (cannot run on the JVM): creates maps for event payloads.
package com.facebook.react.bridge;

import java.util.HashMap;

public class Arguments {
    /**
     * A plain HashMap-backed map here; React Native returns a native-backed WritableNativeMap.
     */
    public static WritableMap createMap() { return new HashWritableMap(); }

    private static final class HashWritableMap implements WritableMap {
        private final HashMap<String, Object> map = new HashMap<>();
        @Override public void putInt(String key, int value) { map.put(key, value); }
        @Override public HashMap<String, Object> toHashMap() { return new HashMap<>(map); }
        @Override public String toString() { return map.toString(); }
    }
}
