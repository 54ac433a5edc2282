// Stand-in for the React Native bridge (cannot run on the JVM): a writable string-keyed map.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface WritableMap {
    void putInt(String key, int value);
    HashMap<String, Object> toHashMap();
}
