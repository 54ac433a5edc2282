/*
 * Sends each record to Android logcat at its Timber priority, with the "VelrotiaSdk-" prefix added
 * to every tag.
 */
package org.velrotia.jitsi.log;

import android.util.Log;

public class JitsiMeetDefaultLogHandler extends JitsiMeetBaseLogHandler {

    /**
     * Prefixed to every tag, e.g. "CallManager" becomes "VelrotiaSdk-CallManager".
     */
    private static final String TAG = "VelrotiaSdk-";

    @Override
    protected void doLog(int priority, String tag, String message) {
        // Timber priorities use the android.util.Log levels, so they pass through unchanged.
        Log.println(priority, tag, message);
    }

    @Override
    protected String getDefaultTag() {
        return TAG;
    }
}
