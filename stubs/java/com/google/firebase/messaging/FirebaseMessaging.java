// Stand-in for Firebase Cloud Messaging (not runnable without Play services): no push host, so no token unless a test sets one.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.IOException;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private volatile String token;

    public static FirebaseMessaging getInstance() { return INSTANCE; }

    /** Fails with SERVICE_NOT_AVAILABLE unless {@link #setTestToken} gave a token. */
    public Task<String> getToken() {
        String t = token;
        return t != null ? Tasks.forResult(t) : Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }

    /** For tests: the token the next {@link #getToken()} returns (null: fail again). */
    public void setTestToken(String token) { this.token = token; }
}
