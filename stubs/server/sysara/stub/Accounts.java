// Stand-in for the app's REST server: users, one-time codes, tokens, profile, config, devices, contacts and the action log.
package sysara.stub;

import static sysara.stub.StubServer.*;

import com.google.gson.*;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.time.Instant;
import java.util.*;

final class Accounts {
    static final long ACCESS_TTL_MS = 10 * 60_000L, REFRESH_TTL_MS = 30 * 24 * 3600_000L;
    record Tok(String phone, long expires) {}

    private final StubServer s;
    private final SecureRandom random = new SecureRandom();
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Tok> access = new HashMap<>(), refresh = new HashMap<>();
    private final Map<String, byte[]> media = new HashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    final List<JsonObject> actions = new ArrayList<>();

    Accounts(StubServer s) {
        this.s = s;
        for (JsonElement e : s.seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            users.put(s(u, "phone"), u);
        }
        s.on("POST", "api/v1/users", this::requestCode);
        s.on("POST", "api/v1/token", this::createToken);
        s.on("POST", "api/v1/token/refresh", this::refreshToken);
        s.on("GET", "api/v1/user-info", r -> userInfo(r.user()));
        s.on("PUT", "users/profile", this::updateProfile);
        s.on("DELETE", "users/profile", this::deleteAvatar);
        s.on("GET", "media/(.+)", this::media);
        s.on("GET", "api/v1/config", r -> s.seed.get("config"));
        s.on("GET", "api/v1/app-release-notes", this::releaseNotes);
        s.on("GET", "api/v1/velrotia/token", r -> {
            r.user();
            return o("token", token(), "expires_at", Instant.now().plusSeconds(3600).toString());
        });
        s.on("GET", "api/v1/velrotia/call/([^/]+)/should-use", this::shouldUseVelrotia);
        s.on("POST", "api/v1/callable-contacts", this::callableContacts);
        s.on("POST", "api/v1/devices", this::addDevice);
        s.on("POST", "action", this::action);
    }

    /** The app's phone normalisation: 0098/98/+98 prefixes become 0; null unless a mobile number. */
    static String phone(String raw) {
        if (raw == null) return null;
        String p = raw.replaceAll("[ +-]", "");
        if (p.startsWith("0098")) p = "0" + p.substring(4);
        else if (p.startsWith("98")) p = "0" + p.substring(2);
        else if (!p.startsWith("0")) p = "0" + p;
        return p.matches("09[0-9]{9}") ? p : null;
    }

    boolean registered(String phone) { return users.containsKey(phone); }

    String name(String phone) { return users.containsKey(phone) ? s(users.get(phone), "name") : null; }

    JsonObject user(String phone) { return o("phone", phone, "name", name(phone)); }

    String lastCode(String phone) {
        String p = phone(phone);
        synchronized (s) { return p == null ? null : codes.get(p); }
    }

    void expire(boolean accessTokens) {
        synchronized (s) { (accessTokens ? access : refresh).replaceAll((k, t) -> new Tok(t.phone(), 0)); }
    }

    String userFor(String authorization) {
        if (authorization == null || authorization.isBlank()) return null;
        Tok t = authorization.startsWith("Bearer ") ? access.get(authorization.substring(7).trim()) : null;
        if (t == null || t.expires() < System.currentTimeMillis())
            throw new StubServer.Err(401, o("detail", "Given token not valid for any token type", "code", "token_not_valid"));
        return t.phone();
    }

    private String token() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private JsonObject issue(String phone) {
        String a = token(), r = token();
        long now = System.currentTimeMillis();
        access.put(a, new Tok(phone, now + ACCESS_TTL_MS));
        refresh.put(r, new Tok(phone, now + REFRESH_TTL_MS));
        return o("access", a, "refresh", r);
    }

    private Object requestCode(StubServer.Req r) {
        String p = phone(r.str("phone"));
        if (p == null) throw field("phone", "Enter a valid phone number.");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(p, code);
        System.out.println("[stub-sms] verification code for " + p + ": " + code);
        return new StubServer.Resp(201, o("phone", p), null);
    }

    private Object createToken(StubServer.Req r) {
        String raw = r.str("phone"), code = r.str("verification_code"), p = phone(raw);
        if (p == null) throw field("phone", "Enter a valid phone number.");
        if (r.json().has("terms") && !b(r.json(), "terms")) throw field("terms", "You must accept the terms of use.");
        if (!code.equals(codes.get(p))) throw new StubServer.Err(409, o("detail", "Wrong verification code."));
        codes.remove(p);
        users.computeIfAbsent(p, k -> o("phone", k, "name", null, "account_type", "0", "velrotia", false));
        return issue(p);
    }

    private Object refreshToken(StubServer.Req r) {
        Tok t = refresh.get(r.str("refresh"));
        if (t == null || t.expires() < System.currentTimeMillis())
            throw new StubServer.Err(401, o("detail", "Token is invalid or expired", "code", "token_not_valid"));
        return issue(t.phone());
    }

    private JsonObject userInfo(String phone) {
        JsonObject u = users.get(phone);
        return o("phone", phone, "name", s(u, "name"), "account_type", s(u, "account_type"), "avatar_url", s(u, "avatar_url"));
    }

    /** Multipart PUT with an "avatar" file part and/or a "name" text part. */
    private Object updateProfile(StubServer.Req r) {
        String phone = r.user(), type = r.header("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data") || !type.contains("boundary="))
            throw err(415, "Unsupported media type \"" + type + "\" in request.");
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
        JsonObject u = users.get(phone);
        boolean any = false;
        for (Part part : parts(r.body, boundary)) {
            if ("name".equals(part.name)) {
                String n = new String(part.data, StandardCharsets.UTF_8).trim();
                if (n.isEmpty()) throw field("name", "This field may not be blank.");
                u.addProperty("name", n);
                any = true;
            } else if ("avatar".equals(part.name) && part.filename != null) {
                if (part.data.length == 0) throw field("avatar", "The submitted file is empty.");
                String ext = part.filename.contains(".") ? part.filename.substring(part.filename.lastIndexOf('.')) : "";
                String file = "avatars/" + phone + "-" + token().substring(0, 8) + ext;
                media.keySet().removeIf(k -> k.startsWith("avatars/" + phone + "-"));
                media.put(file, part.data);
                u.addProperty("avatar_url", r.base() + "/media/" + file);
                any = true;
            }
        }
        if (!any) throw err(400, "Send an avatar file or a name.");
        return o("url", s(u, "avatar_url"), "name", s(u, "name"));
    }

    private Object deleteAvatar(StubServer.Req r) {
        String phone = r.user();
        users.get(phone).add("avatar_url", JsonNull.INSTANCE);
        media.keySet().removeIf(k -> k.startsWith("avatars/" + phone + "-"));
        return new StubServer.Resp(204, null, null);
    }

    private Object media(StubServer.Req r) {
        byte[] data = media.get(r.g(1));
        if (data == null) throw err(404, "Not found.");
        String f = r.g(1).toLowerCase();
        return new StubServer.Resp(200, data, f.endsWith(".png") ? "image/png" : f.endsWith(".jpg") || f.endsWith(".jpeg")
                ? "image/jpeg" : "application/octet-stream");
    }

    record Part(String name, String filename, byte[] data) {}

    private static List<Part> parts(byte[] body, String boundary) {
        List<Part> out = new ArrayList<>();
        String text = new String(body, StandardCharsets.ISO_8859_1); // byte-preserving
        String delim = "--" + boundary;
        for (String chunk : text.split(java.util.regex.Pattern.quote(delim))) {
            int split = chunk.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = chunk.substring(0, split), data = chunk.substring(split + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher f = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (n.find()) out.add(new Part(n.group(1), f.find() ? f.group(1) : null, data.getBytes(StandardCharsets.ISO_8859_1)));
        }
        return out;
    }

    private Object releaseNotes(StubServer.Req r) {
        String v = r.q.get("version");
        if (v == null || v.isBlank()) throw field("version", "This field is required.");
        JsonArray newer = new JsonArray();
        String latest = v;
        for (JsonElement e : s.seed.getAsJsonArray("release_notes")) {
            String rv = s(e.getAsJsonObject(), "version");
            if (compare(rv, v) > 0) newer.add(e);
            if (compare(rv, latest) > 0) latest = rv;
        }
        return o("is_latest_version", latest.equals(v), "release_notes", newer);
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? num(x[k]) : 0, q = k < y.length ? num(y[k]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String v) { try { return Integer.parseInt(v); } catch (NumberFormatException e) { return 0; } }

    private Object shouldUseVelrotia(StubServer.Req r) {
        r.user();
        String p = phone(r.g(1));
        if (p == null) throw err(400, "Enter a valid phone number.");
        if (!registered(p)) throw err(404, "Not found.");
        return o("should_use_velrotia", b(users.get(p), "velrotia"));
    }

    /** Answers the phone numbers of registered users whose md5 hash was sent (the caller matches phones). */
    private Object callableContacts(StubServer.Req r) throws Exception {
        r.user();
        JsonElement list = r.json().get("audience_hash_list");
        if (list == null || !list.isJsonArray()) throw field("audience_hash_list", "This field is required.");
        Set<String> hashes = new HashSet<>();
        for (JsonElement e : list.getAsJsonArray()) hashes.add(e.getAsString().toLowerCase());
        List<String> result = new ArrayList<>();
        for (String p : users.keySet()) if (hashes.contains(md5(p))) result.add(p);
        return o("result", result);
    }

    static String md5(String v) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private Object addDevice(StubServer.Req r) {
        String user = r.optUser(), id = s(r.json(), "device_id");
        if (id == null || id.isBlank()) throw field("device_id", "This field is required.");
        JsonObject d = r.json().deepCopy();
        d.addProperty("user", user);
        devices.put(id, d);
        return new StubServer.Resp(201, d, null);
    }

    private Object action(StubServer.Req r) {
        for (String k : List.of("id", "name", "data")) r.str(k);
        actions.add(r.json());
        return new StubServer.Resp(201, r.json(), null);
    }
}
