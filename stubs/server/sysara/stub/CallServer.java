// Stand-in for the VoIP call server: devices, calls and push receipts under /api/jolo/, kept in memory; callers are told apart by their Bearer token.
package sysara.stub;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.*;

public final class CallServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Pattern DEVICE = Pattern.compile("/api/jolo/user/device/v1/?");
    private static final Pattern MAKE = Pattern.compile("/api/jolo/user/([^/]+)/call/v1/?");
    private static final Pattern ACTION = Pattern.compile("/api/jolo/call/([^/]+)/action/(answer|reject|close)/v1/?");
    private static final Pattern RECEIVED = Pattern.compile("/api/jolo/notifications/received/v1/?");

    /** One call; the caller is known by token, the callee by the user id it was made to. */
    private static final class Call {
        final String address, callerToken, callee;
        String state = "ringing", status = "Success";
        final long startedAt = System.currentTimeMillis();
        Long answeredAt, finishedAt;
        Call(String address, String callerToken, String callee) { this.address = address; this.callerToken = callerToken; this.callee = callee; }
    }

    private record Reply(int status, Object body) {}

    private final Map<String, String> devices = new HashMap<>();
    private final Map<String, Call> calls = new LinkedHashMap<>();
    private final Map<String, Integer> receipts = new HashMap<>();
    private int nextCall = 1;

    private CallServer() {}

    public static void register(HttpServer server) {
        server.createContext("/api/jolo/", new CallServer()::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Reply reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
            // Any other non-empty token is taken as a user without any lookup, where a server that
            // checks credentials would refuse an unknown one. The literal "null" counts as no
            // token.
            if (token.isEmpty() || token.equals("null")) reply = error(401, "Authentication credentials were not provided.");
            else if (!ex.getRequestMethod().equals("POST")) reply = error(405, "Method \"" + ex.getRequestMethod() + "\" not allowed.");
            else synchronized (this) { reply = route(path, token, body); }
        } catch (JsonParseException | IllegalStateException e) {
            reply = error(400, "JSON parse error - " + e.getMessage());
        }
        System.out.println("[stub] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status);
        byte[] out = reply.body == null ? new byte[0] : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private Reply route(String path, String token, byte[] body) {
        Matcher m;
        if (DEVICE.matcher(path).matches()) {
            String fcm = field(body, "fcm_token");
            if (fcm == null) return error(400, "fcm_token is required.");
            boolean created = devices.put(token, fcm) == null;
            return new Reply(created ? 201 : 200, obj("fcm_token", fcm, "created", created));
        }
        if (RECEIVED.matcher(path).matches()) {
            String batch = field(body, "batch_id");
            if (batch == null) return error(400, "batch_id is required.");
            return new Reply(200, obj("batch_id", batch, "received", receipts.merge(batch, 1, Integer::sum)));
        }
        if ((m = MAKE.matcher(path)).matches()) {
            String callee = m.group(1);
            for (Call c : calls.values())
                if (!c.state.equals("ended") && (c.callee.equals(callee) || c.callerToken.equals(token)))
                    return error(409, c.callee.equals(callee) ? "User is busy." : "You are already in a call.");
            Call c = new Call("call-" + nextCall++, token, callee);
            calls.put(c.address, c);
            return new Reply(201, view(c, token));
        }
        if ((m = ACTION.matcher(path)).matches()) {
            Call c = calls.get(m.group(1));
            if (c == null) return error(404, "Not found.");
            String action = m.group(2);
            boolean caller = c.callerToken.equals(token);
            if (c.state.equals("ended")) return error(409, "Call has ended.");
            if (!action.equals("close") && caller) return error(403, "The caller cannot " + action + " the call.");
            if (!action.equals("close") && !c.state.equals("ringing")) return error(409, "Call is not ringing.");
            long now = System.currentTimeMillis();
            switch (action) {
                case "answer" -> { c.state = "connected"; c.answeredAt = now; }
                case "reject" -> { c.state = "ended"; c.status = "Declined"; c.finishedAt = now; }
                default -> {
                    // Closed before an answer: aborted early by the caller, missed for the callee
                    if (c.state.equals("ringing")) c.status = caller ? "EarlyAborted" : "Missed";
                    c.state = "ended";
                    c.finishedAt = now;
                }
            }
            return new Reply(200, view(c, token));
        }
        return error(404, "Not found.");
    }

    /** The call as the Call model reads it, seen from the one who sent token. */
    private static JsonObject view(Call c, String token) {
        boolean caller = c.callerToken.equals(token);
        String callerId = "user-" + Integer.toHexString(c.callerToken.hashCode());
        String state = switch (c.state) {
            case "ringing" -> caller ? "OutgoingRinging" : "IncomingReceived";
            case "connected" -> "Connected";
            default -> "End";
        };
        JsonArray audience = new JsonArray();
        audience.add(obj("org_identifier", c.callee, "display_name", c.callee, "is_local", !caller));
        return obj("address", c.address, "url", "https://conference.example/" + c.address,
                "title", caller ? c.callee : callerId, "subtitle", null,
                "call_state", state, "call_direction", caller ? "outgoing" : "incoming", "call_status", c.status,
                "initiator", obj("org_identifier", callerId, "display_name", callerId, "is_local", caller),
                "audience", audience, "started_at", c.startedAt, "finished_at", c.finishedAt,
                "duration", c.answeredAt == null ? null : (c.finishedAt == null ? System.currentTimeMillis() : c.finishedAt) - c.answeredAt);
    }

    /** A string field of a JSON object body; null when the body or field is missing. */
    private static String field(byte[] body, String key) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return null;
        JsonObject j = JsonParser.parseString(text).getAsJsonObject();
        return j.has(key) && !j.get(key).isJsonNull() ? j.get(key).getAsString() : null;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return j;
    }

    private static Reply error(int status, String detail) { return new Reply(status, obj("detail", detail)); }
}
