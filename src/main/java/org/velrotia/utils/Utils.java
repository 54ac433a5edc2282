/*
 * Provides stream and HTTP helpers plus a background thread pool. getInputStream picks a
 * connection's response or error stream, readFully drains a stream into one String, and
 * closeQuietly releases it. NetworkExecutorService runs tasks on threads from
 * VelrotiaThreadFactory, each named from THREAD_PREFIX and run at background priority.
 */
package org.velrotia.utils;

import android.os.Process;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class Utils {

    /**
     * Every VelrotiaThread name is this prefix plus a sequence number, for example "Velrotia-1", then
     * "Velrotia-2".
     */
    public static final String THREAD_PREFIX = "Velrotia-";

    private Utils() {
        throw new AssertionError("No instances");
    }

    public static BufferedReader buffer(InputStream input) {
        // Decodes the stream with the platform default charset.
        return new BufferedReader(new InputStreamReader(input));
    }

    public static void closeQuietly(Closeable closeable) {
        // A null argument is a no-op. Only an IOException from close is swallowed, and runtime
        // exceptions still propagate.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    public static InputStream getInputStream(HttpURLConnection conn) {
        InputStream stream = null;
        try {
            stream = conn.getInputStream();
        } catch (IOException ignored) {
            // HttpURLConnection throws from getInputStream for error statuses, so the body is read
            // from the error stream instead. That stream can be null, so the result must be
            // checked.
            stream = conn.getErrorStream();
        }
        return stream;
    }

    public static String readFully(InputStream input) throws IOException {
        return readFully(buffer(input));
    }

    public static String readFully(BufferedReader input) throws IOException {
        StringBuilder bld = new StringBuilder();
        String line;
        // readLine strips line terminators, so "a\nb" comes back as "ab".
        while ((line = input.readLine()) != null) {
            bld.append(line);
        }
        return bld.toString();
    }

    public static class NetworkExecutorService extends ThreadPoolExecutor {

        private static final int DEFAULT_THREAD_COUNT = 1;
        private static final int MAX_THREAD_COUNT = 2;

        public NetworkExecutorService() {
            // The pool keeps one core thread, and a keep-alive of 0 ms ends any thread beyond the
            // core as soon as it is idle.
            super(DEFAULT_THREAD_COUNT,
                    MAX_THREAD_COUNT,
                    0L,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new VelrotiaThreadFactory());
        }

    }

    public static class VelrotiaThreadFactory implements ThreadFactory {

        /**
         * Creates a new background {@link VelrotiaThread}.
         *
         * @param r a runnable to be executed by new thread instance
         * @return constructed thread
         */
        @Override
        public Thread newThread(Runnable r) {
            return new VelrotiaThread(r);
        }

    }

    private static class VelrotiaThread extends Thread {

        /**
         * Every VelrotiaThread shares this counter, so names keep counting up across all pools and
         * factories.
         */
        private static final AtomicInteger SEQUENCE_GENERATOR = new AtomicInteger(1);

        public VelrotiaThread(Runnable runnable) {
            super(runnable, THREAD_PREFIX + SEQUENCE_GENERATOR.getAndIncrement());
        }

        @Override
        public void run() {
            // This is set inside run because setThreadPriority without a thread id applies to the
            // calling thread, which has to be this new thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }

    }

}
