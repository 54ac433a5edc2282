// Stand-in for Firebase Cloud Messaging (not runnable without Play services): a push message wrapping its Bundle.
package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    /** Keys starting "google." or "gcm." are metadata ("gcm.n.title"/"gcm.notification.title" and ".body" make the notification); the other string values are the data. */
    public RemoteMessage(Bundle bundle) { this.bundle = new Bundle(bundle); }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String k : bundle.keySet()) {
            Object v = bundle.get(k);
            if (v instanceof String && !k.startsWith("google.") && !k.startsWith("gcm.") && !k.equals("from")
                    && !k.equals("message_type") && !k.equals("collapse_key")) data.put(k, (String) v);
        }
        return Collections.unmodifiableMap(data);
    }

    public Notification getNotification() {
        String title = n("title"), body = n("body");
        return title == null && body == null ? null : new Notification(title, body);
    }

    private String n(String key) {
        String v = bundle.getString("gcm.n." + key);
        return v != null ? v : bundle.getString("gcm.notification." + key);
    }

    public static class Notification {
        private final String title, body;
        Notification(String title, String body) { this.title = title; this.body = body; }
        public String getTitle() { return title; }
        public String getBody() { return body; }
    }
}
