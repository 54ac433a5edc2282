// Stand-in for the app's REST server: users, one-time codes, tokens, profile, config, devices, contacts and the action log.
package sysara.stub;

import static sysara.stub.StubServer.*;

import com.google.gson.*;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.time.Instant;
import java.util.*;
import java.util.regex.*;

final class Accounts {
  static final long ACCESS_TTL_MS = 10 * 60_000L, REFRESH_TTL_MS = 30 * 24 * 3600_000L;
  private static final Pattern NAME = Pattern.compile("; name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");
  record Tok(String phone, long expires) {}

  private final StubServer s;
  private final SecureRandom random = new SecureRandom();
  final Map<String, JsonObject> users = new LinkedHashMap<>();
  private final Map<String, String> codes = new HashMap<>();
  private final Map<String, Tok> access = new HashMap<>(), refresh = new HashMap<>();
  private final Map<String, byte[]> media = new HashMap<>();
  final Map<String, JsonObject> devices = new LinkedHashMap<>();
  final List<JsonObject> actions = new java.util.concurrent.CopyOnWriteArrayList<>();

  Accounts(StubServer s) {
    this.s = s;
    for (JsonElement e : s.seed.getAsJsonArray("users")) users.put(s(e.getAsJsonObject(), "phone"), e.getAsJsonObject().deepCopy());
    s.on("POST", "api/v1/users", this::requestCode);
    s.on("POST", "api/v1/token", this::createToken);
    s.on("POST", "api/v1/token/refresh", this::refreshToken);
    s.on("GET", "api/v1/user-info", r -> {
      JsonObject u = users.get(r.user());
      return o("phone", s(u, "phone"), "name", s(u, "name"), "account_type", s(u, "account_type"), "avatar_url", s(u, "avatar_url"));
    });
    s.on("PUT", "users/profile", this::updateProfile);
    s.on("DELETE", "users/profile", r -> {
      String phone = r.user();
      users.get(phone).add("avatar_url", JsonNull.INSTANCE);
      media.keySet().removeIf(k -> k.startsWith("avatars/" + phone + "-"));
      return o("url", null, "name", name(phone));
    });
    s.on("GET", "media/(.+)", r -> {
      byte[] data = media.get(r.g(1));
      if (data == null) throw notFound();
      return new Resp(200, data, Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(r.g(1)), "application/octet-stream"));
    });
    s.on("GET", "api/v1/config", r -> s.seed.get("config"));
    s.on("GET", "api/v1/app-release-notes", this::releaseNotes);
    s.on("GET", "api/v1/velrotia/token", r -> {
      r.user();
      return o("token", token(), "expires_at", Instant.now().plusSeconds(3600).toString());
    });
    s.on("GET", "api/v1/velrotia/call/([^/]+)/should-use", r -> {
      r.user();
      String p = phone(r.g(1));
      if (p == null) throw err(400, "Enter a valid phone number.");
      if (!users.containsKey(p)) throw notFound();
      return o("should_use_velrotia", b(users.get(p), "velrotia"));
    });
    s.on("POST", "api/v1/callable-contacts", this::callableContacts);
    s.on("POST", "api/v1/devices", r -> {
      String user = r.optUser(), id = s(r.json(), "device_id");
      if (id == null || id.isBlank()) throw field("device_id", "This field is required.");
      JsonObject d = r.json().deepCopy();
      d.addProperty("user", user);
      devices.put(id, d);
      return created(d);
    });
    s.on("POST", "action", r -> {
      for (String k : List.of("id", "name", "data")) r.str(k);
      actions.add(r.json());
      return created(r.json());
    });
  }

  /** The app's phone normalisation (+98/0098/98 prefix becomes 0); null unless a mobile number. */
  static String phone(String raw) {
    if (raw == null) return null;
    String p = raw.replaceAll("[ +-]", "");
    p = p.startsWith("0098") ? "0" + p.substring(4) : p.startsWith("98") ? "0" + p.substring(2) : p.startsWith("0") ? p : "0" + p;
    return p.matches("09[0-9]{9}") ? p : null;
  }

  boolean registered(String phone) { return users.containsKey(phone); }

  String name(String phone) { return users.containsKey(phone) ? s(users.get(phone), "name") : null; }

  JsonObject user(String phone) { return o("phone", phone, "name", name(phone)); }

  String lastCode(String phone) {
    synchronized (s) { return codes.get(Objects.requireNonNullElse(phone(phone), "")); }
  }

  void expire(boolean accessTokens) {
    synchronized (s) { (accessTokens ? access : refresh).replaceAll((k, t) -> new Tok(t.phone(), 0)); }
  }

  String userFor(String authorization) {
    if (authorization == null || authorization.isBlank()) return null;
    Tok t = authorization.startsWith("Bearer ") ? access.get(authorization.substring(7).trim()) : null;
    if (t == null || t.expires() < System.currentTimeMillis())
      throw new Err(401, o("detail", "Given token not valid for any token type", "code", "token_not_valid"));
    return t.phone();
  }

  private String token() {
    byte[] b = new byte[24];
    random.nextBytes(b);
    return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
  }

  private JsonObject issue(String phone) {
    String a = token(), r = token();
    access.put(a, new Tok(phone, System.currentTimeMillis() + ACCESS_TTL_MS));
    refresh.put(r, new Tok(phone, System.currentTimeMillis() + REFRESH_TTL_MS));
    return o("access", a, "refresh", r);
  }

  private Object requestCode(Req r) {
    String p = phone(r.str("phone"));
    if (p == null) throw field("phone", "Enter a valid phone number.");
    String code = String.format("%06d", random.nextInt(1_000_000));
    codes.put(p, code);
    // The code is only printed to standard output; nothing is sent to the phone.
    System.out.println("[stub-sms] verification code for " + p + ": " + code);
    return created(o("phone", p));
  }

  /** Code check; a wrong code answers 409, which the app shows as "wrong code". */
  private Object createToken(Req r) {
    String p = phone(r.str("phone")), code = r.str("verification_code");
    if (p == null) throw field("phone", "Enter a valid phone number.");
    if (r.json().has("terms") && !b(r.json(), "terms")) throw field("terms", "You must accept the terms of use.");
    if (!code.equals(codes.get(p))) throw new Err(409, o("detail", "Wrong verification code."));
    codes.remove(p);
    users.computeIfAbsent(p, k -> o("phone", k, "name", null, "account_type", "0", "velrotia", false, "avatar_url", null));
    return issue(p);
  }

  /** Rotates: answers a new access and refresh token; the old refresh token stays valid until it expires. */
  private Object refreshToken(Req r) {
    Tok t = refresh.get(r.str("refresh"));
    if (t == null || t.expires() < System.currentTimeMillis())
      throw new Err(401, o("detail", "Token is invalid or expired", "code", "token_not_valid"));
    return issue(t.phone());
  }

  /** Multipart PUT with an "avatar" file part and/or a "name" text part; answers the avatar URL and name. */
  private Object updateProfile(Req r) {
    String phone = r.user(), type = Objects.requireNonNullElse(r.header("Content-Type"), "");
    if (!type.startsWith("multipart/form-data") || !type.contains("boundary="))
      throw err(415, "Unsupported media type \"" + type + "\" in request.");
    String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
    JsonObject u = users.get(phone);
    boolean any = false;
    // ISO-8859-1 maps bytes 1:1 to chars, so file bytes survive the split.
    for (String chunk : new String(r.body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
      int split = chunk.indexOf("\r\n\r\n");
      if (split < 0) continue;
      Matcher n = NAME.matcher(chunk.substring(0, split)), f = FILE.matcher(chunk.substring(0, split));
      if (!n.find()) continue;
      String data = chunk.substring(split + 4).replaceFirst("\r\n\\z", "");
      if (n.group(1).equals("name")) {
        String name = new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim();
        if (name.isEmpty()) throw field("name", "This field may not be blank.");
        u.addProperty("name", name);
        any = true;
      } else if (n.group(1).equals("avatar") && f.find()) {
        if (data.isEmpty()) throw field("avatar", "The submitted file is empty.");
        String file = "avatars/" + phone + "-" + token().substring(0, 8) + f.group(1).replaceAll("^[^.]*", "");
        media.keySet().removeIf(k -> k.startsWith("avatars/" + phone + "-"));
        media.put(file, data.getBytes(StandardCharsets.ISO_8859_1));
        u.addProperty("avatar_url", r.base() + "/media/" + file);
        any = true;
      }
    }
    if (!any) throw err(400, "Send an avatar file or a name.");
    return o("url", s(u, "avatar_url"), "name", s(u, "name"));
  }

  /** Notes of the versions newer than the one asked about. */
  private Object releaseNotes(Req r) {
    String v = r.q.get("version");
    if (v == null || v.isBlank()) throw field("version", "This field is required.");
    List<JsonElement> newer = new ArrayList<>();
    for (JsonElement e : s.seed.getAsJsonArray("release_notes"))
      if (key(s(e.getAsJsonObject(), "version")).compareTo(key(v)) > 0) newer.add(e);
    return o("is_latest_version", newer.isEmpty(), "release_notes", newer);
  }

  /** "1.8.2" -> "00001.00008.00002", so versions compare as strings. */
  private static String key(String version) {
    StringBuilder k = new StringBuilder();
    for (String p : version.split("\\.")) k.append(String.format("%05d.", p.matches("\\d{1,5}") ? Integer.parseInt(p) : 0));
    return k.toString();
  }

  /** Answers the phone numbers (the caller matches phones) of registered users whose md5 hash was sent. */
  private Object callableContacts(Req r) throws Exception {
    r.user();
    JsonElement list = r.json().get("audience_hash_list");
    if (list == null || !list.isJsonArray()) throw field("audience_hash_list", "This field is required.");
    Set<String> hashes = new HashSet<>();
    for (JsonElement e : list.getAsJsonArray()) hashes.add(e.getAsString().toLowerCase());
    List<String> result = new ArrayList<>();
    for (String p : users.keySet()) {
      StringBuilder md5 = new StringBuilder();
      for (byte x : MessageDigest.getInstance("MD5").digest(p.getBytes(StandardCharsets.UTF_8))) md5.append(String.format("%02x", x));
      if (hashes.contains(md5.toString())) result.add(p);
    }
    return o("result", result);
  }
}
