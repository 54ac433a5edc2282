// Stand-in for the Jitsi Meet SDK (not served by any registry): options the app passes; no conference engine.
package org.jitsi.meet.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import java.net.MalformedURLException;
import java.net.URL;

public class JitsiMeetConferenceOptions implements Parcelable {
    final Bundle props;
    final Bundle flags;

    private JitsiMeetConferenceOptions(Bundle props, Bundle flags) { this.props = props; this.flags = flags; }

    public URL getServerURL() {
        String s = props.getString("serverURL");
        try { return s == null ? null : new URL(s); } catch (MalformedURLException e) { return null; }
    }
    public String getRoom() { return props.getString("room"); }
    public String getToken() { return props.getString("token"); }
    public String getDisplayName() { return props.getString("displayName"); }
    public Boolean getAudioMuted() { return (Boolean) props.get("audioMuted"); }
    public Boolean getVideoMuted() { return (Boolean) props.get("videoMuted"); }
    /** Every value set through the builder except feature flags, by setter name without "set" (e.g. "callPin"). */
    public Bundle getProps() { return new Bundle(props); }

    /** Values not set (or set to null) in {@code options} come from {@code defaults}; feature flags are merged, {@code options} winning. */
    static JitsiMeetConferenceOptions merge(JitsiMeetConferenceOptions defaults, JitsiMeetConferenceOptions options) {
        Bundle p = new Bundle(), f = new Bundle();
        if (defaults != null) { p.putAll(defaults.props); f.putAll(defaults.flags); }
        if (options != null) {
            p.putAll(options.props);
            f.putAll(options.flags);
        }
        return new JitsiMeetConferenceOptions(p, f);
    }

    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int f) { dest.writeBundle(props); dest.writeBundle(flags); }
    public static final Creator<JitsiMeetConferenceOptions> CREATOR = new Creator<JitsiMeetConferenceOptions>() {
        @Override public JitsiMeetConferenceOptions createFromParcel(Parcel in) {
            ClassLoader cl = JitsiMeetConferenceOptions.class.getClassLoader();
            return new JitsiMeetConferenceOptions(in.readBundle(cl), in.readBundle(cl));
        }
        @Override public JitsiMeetConferenceOptions[] newArray(int n) { return new JitsiMeetConferenceOptions[n]; }
    };

    public static class Builder {
        private final Bundle p = new Bundle(), f = new Bundle();
        private Builder s(String k, String v) { if (v == null) p.remove(k); else p.putString(k, v); return this; }

        public Builder setServerURL(URL url) { return s("serverURL", url == null ? null : url.toString()); }
        public Builder setBaseURL(String v) { return s("baseURL", v); }
        public Builder setRoom(String v) { return s("room", v); }
        public Builder setRoomName(String v) { return s("roomName", v); }
        public Builder setToken(String v) { return s("token", v); }
        public Builder setRefreshToken(String v) { return s("refreshToken", v); }
        public Builder setPhoneNumber(String v) { return s("phoneNumber", v); }
        public Builder setSipPhoneNumber(String v) { return s("sipPhoneNumber", v); }
        public Builder setCallPin(String v) { return s("callPin", v); }
        public Builder setDisplayName(String v) { return s("displayName", v); }
        public Builder setPromoteUrl(String v) { return s("promoteUrl", v); }
        public Builder setPromoteTitle(String v) { return s("promoteTitle", v); }
        public Builder setContactName(String v) { return s("contactName", v); }
        public Builder setContactPhoneNumber(String v) { return s("contactPhoneNumber", v); }
        public Builder setAppVersion(int v) { p.putInt("appVersion", v); return this; }
        public Builder setAudioMuted(boolean v) { p.putBoolean("audioMuted", v); return this; }
        public Builder setVideoMuted(boolean v) { p.putBoolean("videoMuted", v); return this; }
        public Builder setAdmin(boolean v) { p.putBoolean("admin", v); return this; }
        public Builder setFeatureFlag(String flag, boolean v) { f.putBoolean(flag, v); return this; }
        public Builder setFeatureFlag(String flag, int v) { f.putInt(flag, v); return this; }
        public JitsiMeetConferenceOptions build() { return new JitsiMeetConferenceOptions(new Bundle(p), new Bundle(f)); }
    }
}
