// Stand-in for the Jitsi Meet SDK (not served by any registry): shows what the app passed; no conference engine.
package org.jitsi.meet.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.TreeSet;

public class JitsiMeetActivity extends Activity {
    private JitsiMeetConferenceOptions options;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JitsiMeetConferenceOptions given = getIntent().getParcelableExtra("JitsiMeetConferenceOptions");
        options = JitsiMeetConferenceOptions.merge(JitsiMeet.getDefaultConferenceOptions(), given);
        StringBuilder sb = new StringBuilder();
        append(sb, "", options.props);
        append(sb, "flag ", options.flags);
        TextView summary = new TextView(this);
        summary.setText(sb);
        ScrollView root = new ScrollView(this);
        root.addView(summary);
        setContentView(root);
    }

    private static void append(StringBuilder sb, String prefix, Bundle b) {
        for (String k : new TreeSet<>(b.keySet())) sb.append(prefix).append(k).append(": ").append(b.get(k)).append('\n');
    }

    /** The options in effect: the intent's, over {@link JitsiMeet#getDefaultConferenceOptions()}. */
    public JitsiMeetConferenceOptions getConferenceOptions() { return options; }
}
