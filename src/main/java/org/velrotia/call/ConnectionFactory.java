package org.velrotia.call;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.velrotia.BuildConfig;

/**
 * Builds authorized HttpURLConnections for the call API; none of them is connected yet.
 */
public class ConnectionFactory {

    static final String USER_AGENT;
    private static final String API_HOST = "https://api.example/api/jolo";
    /**
     * Both timeouts are in milliseconds: 15 000 to connect and 20 000 per read.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 15 * 1000; // 15s
    private static final int DEFAULT_READ_TIMEOUT_MILLIS = 20 * 1000; // 20s

    static {
        String versionName = "velrotia-android/" + BuildConfig.VERSION_NAME;
        // Falls back to "Undefined" when http.agent is unset, e.g. "Undefined
        // velrotia-android/0.7.4".
        USER_AGENT = System.getProperty("http.agent", "Undefined") + " " + versionName;
    }

    public HttpURLConnection answerCall(String callID, String token) throws IOException {
        String url = API_HOST + "/call/" + callID + "/action/answer/v1/";
        HttpURLConnection connection = openConnection(url, token);
        // With doOutput set and no method given, the request is sent as POST.
        connection.setDoOutput(true);
        // This value may be changed to the known request length by the
        // setFixedLengthStreamingMode() method.

        connection.setChunkedStreamingMode(0);
        return connection;
    }

    public HttpURLConnection closeCall(String callID, String token) throws IOException {
        String url = API_HOST + "/call/" + callID + "/action/close/v1/";
        HttpURLConnection connection = openConnection(url, token);
        connection.setDoOutput(true);
        // This value may be changed to the known request length by the
        // setFixedLengthStreamingMode() method.
        connection.setChunkedStreamingMode(0);
        return connection;
    }

    public HttpURLConnection declareDevice(String token) throws IOException {
        String url = API_HOST + "/user/device/v1/";
        HttpURLConnection connection = openConnection(url, token);
        connection.setDoOutput(true);
        // This value may be changed to the known request length by the
        // setFixedLengthStreamingMode() method.

        connection.setChunkedStreamingMode(0);
        // The method is set explicitly here, while the call actions rely on doOutput alone.
        connection.setRequestMethod("POST");
        return connection;
    }

    public HttpURLConnection makeCall(String userID, String token) throws IOException {
        String url = API_HOST + "/user/" + userID + "/call/v1/";
        HttpURLConnection connection = openConnection(url, token);
        connection.setDoOutput(true);
        // This value may be changed to the known request length by the
        // setFixedLengthStreamingMode() method.
        connection.setChunkedStreamingMode(0);
        return connection;
    }

    public HttpURLConnection notifyPushReceived(String token) throws IOException {
        String url = API_HOST + "/notifications/received/v1/";
        HttpURLConnection connection = openConnection(url, token);
        connection.setDoOutput(true);
        // This value may be changed to the known request length by the
        // setFixedLengthStreamingMode() method.
        connection.setChunkedStreamingMode(0);
        connection.setRequestMethod("POST");
        return connection;
    }

    protected HttpURLConnection openConnection(String url, String token) throws IOException {
        URL u = new URL(url);
        // The cast holds because API_HOST is an https URL.
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS);
        conn.setReadTimeout(DEFAULT_READ_TIMEOUT_MILLIS);
        // A null token is sent as the text "Bearer null".
        conn.setRequestProperty("Authorization", "Bearer " + token);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("User-Agent", USER_AGENT);
        return conn;
    }

    public HttpURLConnection rejectCall(String callID, String token) throws IOException {
        String url = API_HOST + "/call/" + callID + "/action/reject/v1/";
        HttpURLConnection connection = openConnection(url, token);
        connection.setDoOutput(true);
        // This value may be changed to the known request length by the
        // setFixedLengthStreamingMode() method.
        connection.setChunkedStreamingMode(0);
        return connection;
    }
}
