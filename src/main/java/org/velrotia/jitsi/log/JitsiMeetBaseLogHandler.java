/*
 * A Timber tree that drops records from ignored tags, prefixes every tag and appends any stack
 * trace to the message before passing the record to a subclass's doLog.
 */
package org.velrotia.jitsi.log;

import android.util.Log;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public abstract class JitsiMeetBaseLogHandler extends Timber.Tree {

    /**
     * Records with either of these tags are discarded before any formatting.
     */
    private static final List<String> ignoreTags = Arrays.asList("CallProximityManager", "AccelerometerListener");

    @Override
    protected void log(final int priority, final String tag, final String message, Throwable t) {
        if (ignoreTags.contains(tag)) return;
        // Android returns an empty string for a null throwable, so records without one take the
        // plain branch.
        String stackTrace = Log.getStackTraceString(t);
        // With prefix "X-" and tag "Foo" this gives "X-Foo"; a null tag gives "X-null".
        String fullTag = getDefaultTag() + tag;
        if (stackTrace.isEmpty()) {
            doLog(priority, fullTag, message);
        } else {
            doLog(priority, fullTag, MessageFormat.format("{0}\n{1}", message, stackTrace));
        }
    }

    protected abstract void doLog(int priority, String tag, String message);

    protected abstract String getDefaultTag();

}
