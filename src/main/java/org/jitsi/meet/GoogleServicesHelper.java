/*
 * Hands the activity's launching intent to the com.google.firebase a.b().a call and registers,
 * through e with the activity, a callback that joins the meeting at the URL read from the result.
 */
package org.jitsi.meet;

import android.net.Uri;
import android.util.Log;

import com.google.firebase.i.a;

import org.jitsi.meet.sdk.JitsiMeetActivity;

final class GoogleServicesHelper {

    public static void initialize(final JitsiMeetActivity activity) {
        Log.d(activity.getClass().getSimpleName(), "Initializing Google Services");

        a.b().a(activity.getIntent())
                .e(activity, data -> {
                    // url stays null when data or its a() Uri is null, and then nothing is joined.
                    String url = null;
                    if (data != null) {
                        Uri deepLink = data.a();
                        if (deepLink != null) {
                            url = deepLink.toString();
                        }
                    }
                    if (url != null) {
                        // Join deep links
                        activity.join(url);
                    }
                });
    }

}
