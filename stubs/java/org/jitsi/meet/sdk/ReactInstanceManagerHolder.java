// Stand-in for the Jitsi Meet SDK (not served by any registry): no JavaScript side; emitted events are recorded.
package org.jitsi.meet.sdk;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ReactInstanceManagerHolder {
    private static final List<Map.Entry<String, Object>> emitted = Collections.synchronizedList(new ArrayList<>());

    public static void emitEvent(String eventName, Object data) { emitted.add(new AbstractMap.SimpleImmutableEntry<>(eventName, data)); }
    /** Events emitted so far, in order: name and payload (null allowed). */
    public static List<Map.Entry<String, Object>> getEmittedEvents() { return emitted; }
}
