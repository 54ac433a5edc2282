// Stand-in for the Jitsi Meet SDK (not served by any registry): holds the default conference options.
package org.jitsi.meet.sdk;

public class JitsiMeet {
    private static JitsiMeetConferenceOptions defaultOptions;

    public static JitsiMeetConferenceOptions getDefaultConferenceOptions() { return defaultOptions; }
    public static void setDefaultConferenceOptions(JitsiMeetConferenceOptions options) { defaultOptions = options; }
}
