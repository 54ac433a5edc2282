/*
 * Prepares call-related POST requests on connections opened by ConnectionFactory and returns each
 * one wrapped in a Connection. The caller writes the body to os, reads is when a response was
 * requested, and then closes the Connection. Closing finishes the body and turns a status of 300
 * or more into an HTTPException that carries the response text. It always disconnects.
 */
package org.velrotia.call;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPOutputStream;

import org.velrotia.utils.Utils;

class Client {
    final ConnectionFactory connectionFactory;

    Client(ConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    /**
     * Wraps a connection for reading only; its close disconnects first and then closes the input
     * stream.
     */
    private static Connection createGetConnection(HttpURLConnection httpConnection) {
        InputStream is = Utils.getInputStream(httpConnection);

        return new Connection(httpConnection, is, null) {
            @Override
            public void close() throws IOException {
                super.close();
                is.close();
            }
        };
    }

    private static Connection createPostConnection(HttpURLConnection httpConnection, boolean readResponse)
            throws IOException {
        final OutputStream os;

        // TextUtils.equals treats a missing header as unequal, so gzip is used only when the
        // header is exactly "gzip".
        if (TextUtils.equals("gzip", httpConnection.getRequestProperty("Content-Encoding"))) {
            os = new GZIPOutputStream(httpConnection.getOutputStream());
        } else {
            os = httpConnection.getOutputStream();
        }

        final InputStream is;
        // When no response is wanted, is stays null and callers must not read it.
        if (readResponse) {
            is = Utils.getInputStream(httpConnection);
        } else {
            is = null;
        }

        return new Connection(httpConnection, is, os) {
            @Override
            public void close() throws IOException {
                try {
                    // The body is finished (a gzip trailer included) before the status is read.
                    os.close();
                    // A response code of 300 or above is reported as an HTTPException with the response body.
                    int responseCode = connection.getResponseCode();
                    if (responseCode >= 300) {
                        InputStream is = null;
                        String body;
                        // The error body is read in full and its stream closed here; a read
                        // failure puts a message in its place so the status is still reported.
                        try {
                            is = Utils.getInputStream(connection);
                            body = Utils.readFully(is);
                        } catch (final IOException e) {
                            body = "Could not read response body for rejected message: " + e.toString();
                        } finally {
                            // is stays null if opening the stream threw.
                            if (is != null) {
                                is.close();
                            }
                        }
                        throw new HTTPException(responseCode, connection.getResponseMessage(), body);
                    }
                } finally {
                    // Runs even when HTTPException is thrown, disconnecting.
                    super.close();
                }
            }
        };
    }

    Connection answerCall(String token, String callId) throws IOException {
        // Client takes the token first and the factory takes the call id first, so the order is
        // swapped; closeCall, makeCall and rejectCall swap the same way.
        HttpURLConnection httpConn = connectionFactory.answerCall(callId, token);
        return createPostConnection(httpConn, true);
    }

    Connection closeCall(String token, String callId) throws IOException {
        HttpURLConnection httpConn = connectionFactory.closeCall(callId, token);
        return createPostConnection(httpConn, true);
    }

    /* device */

    Connection declareDevice(String token) throws IOException {
        HttpURLConnection httpConn = connectionFactory.declareDevice(token);
        // declareDevice and notifyPushReceived request no response stream.
        return createPostConnection(httpConn, false);
    }

    Connection makeCall(String token, String userId) throws IOException {
        HttpURLConnection httpConn = connectionFactory.makeCall(userId, token);
        return createPostConnection(httpConn, true);
    }

    Connection notifyPushReceived(String token) throws IOException {
        HttpURLConnection httpConn = connectionFactory.notifyPushReceived(token);
        return createPostConnection(httpConn, false);
    }

    Connection rejectCall(String token, String callId) throws IOException {
        HttpURLConnection httpConn = connectionFactory.rejectCall(callId, token);
        return createPostConnection(httpConn, true);
    }

    /**
     * Carries the status, its message and the response text; the message reads, for example, "HTTP
     * 404: Not Found. Response: " followed by the body.
     */
    static class HTTPException extends IOException {

        final int responseCode;
        final String responseMessage;
        final String responseBody;

        HTTPException(int responseCode, String responseMessage, String responseBody) {
            super("HTTP " + responseCode + ": " + responseMessage + ". Response: " + responseBody);
            this.responseCode = responseCode;
            this.responseMessage = responseMessage;
            this.responseBody = responseBody;
        }

        /**
         * True for codes 400 through 499 inclusive.
         */
        boolean is4xx() {
            return responseCode >= 400 && responseCode < 500;
        }
    }

    /**
     * Owns one HTTP connection plus optional streams; the base close only disconnects, and the
     * subclasses above also close their streams.
     */
    abstract static class Connection implements Closeable {
        final HttpURLConnection connection;
        final InputStream is;
        final OutputStream os;

        Connection(HttpURLConnection connection, InputStream is, OutputStream os) {
            // A null connection is rejected at once instead of failing later in close.
            if (connection == null) throw new IllegalArgumentException("connection == null");
            this.connection = connection;
            this.is = is;
            this.os = os;
        }

        @Override
        public void close() throws IOException {
            connection.disconnect();
        }
    }
}
