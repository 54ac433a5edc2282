// Stand-in for the app's REST server: HTTPS listener, routing, test hooks and JSON helpers.
package sysara.stub;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.net.ssl.*;

public final class StubServer {
  static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
  static final List<StubServer> RUNNING = new CopyOnWriteArrayList<>();
  private static StubServer shared;

  interface Handler { Object handle(Req r) throws Exception; }
  record Route(String method, Pattern path, Handler h) {}
  /** A reply with an explicit status; body is JSON-able, or raw bytes of the given content type. */
  record Resp(int status, Object body, String type) {}
  /** Thrown to answer with an error status and a JSON body. */
  @SuppressWarnings("serial")
  static final class Err extends RuntimeException {
    final int status; final JsonObject body;
    Err(int status, JsonObject body) { super(body.toString(), null, false, false); this.status = status; this.body = body; }
  }

  final JsonObject seed;
  final Accounts accounts;
  final Rooms rooms;
  final Events events;
  final Tickets tickets;
  private final List<Route> routes = new ArrayList<>();
  private final HttpsServer http, callHttp;

  private StubServer(int port) throws Exception {
    seed = JsonParser.parseString(Files.readString(Path.of(System.getProperty("stub.server.seed", "stubs/server/seed.json"))))
        .getAsJsonObject();
    accounts = new Accounts(this);
    rooms = new Rooms(this);
    events = new Events(this);
    tickets = new Tickets(this);
    http = listener(port);
    http.createContext("/", this::dispatch);
    http.start();
    // The call SDK's host is fixed in its code with the default https port: served when a port is given.
    Integer callPort = Integer.getInteger("stub.server.callPort");
    callHttp = callPort == null ? null : listener(callPort);
    if (callHttp != null) {
      CallServer.register(callHttp);
      callHttp.start();
    }
  }

  private static HttpsServer listener(int port) throws Exception {
    HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
    server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
    return server;
  }

  public static StubServer start(int port) {
    try {
      StubServer s = new StubServer(port);
      RUNNING.add(s);
      return s;
    } catch (Exception e) {
      throw new IllegalStateException("stub server failed to start on port " + port, e);
    }
  }

  public static synchronized StubServer shared() {
    if (shared == null) shared = start(Integer.getInteger("stub.server.port", 8888));
    return shared;
  }

  public void stop() {
    http.stop(0);
    if (callHttp != null) callHttp.stop(0);
    RUNNING.remove(this);
    synchronized (StubServer.class) { if (shared == this) shared = null; }
  }

  public int port() { return http.getAddress().getPort(); }

  public String url() { return "https://localhost:" + port() + "/"; }

  /** The last one-time code sent to this phone (printed as the SMS gateway would send it), or null. */
  public static String lastCodeFor(String phone) {
    for (StubServer s : RUNNING) { String c = s.accounts.lastCode(phone); if (c != null) return c; }
    return null;
  }

  /** The app config the shared server answers; a test changes it as the server's admin would publish. */
  public static JsonObject config() { return shared().seed.getAsJsonObject("config"); }

  /** The user actions the app logged to the shared server's logger, oldest first. */
  public static List<JsonObject> actions() { return shared().accounts.actions; }

  /** Expires every access token issued so far; refresh tokens keep working. */
  public static void expireAccessTokens() { for (StubServer s : RUNNING) s.accounts.expire(true); }

  /** Expires every refresh token issued so far, so a refresh answers 401. */
  public static void expireRefreshTokens() { for (StubServer s : RUNNING) s.accounts.expire(false); }

  public static void main(String[] args) throws Exception {
    StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8888);
    System.out.println("Stub server listening on " + s.url());
    Thread.currentThread().join();
  }

  /** Registers a handler; the path regex is matched against the whole path, the trailing slash optional. */
  void on(String method, String regex, Handler h) { routes.add(new Route(method, Pattern.compile(regex + "/?"), h)); }

  private void dispatch(HttpExchange ex) throws IOException {
    String method = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
    Resp resp = null;
    try {
      byte[] body = ex.getRequestBody().readAllBytes();
      boolean known = false;
      for (Route rt : routes) {
        Matcher m = rt.path.matcher(path);
        if (!m.matches()) continue;
        known = true;
        if (!rt.method.equals(method)) continue;
        Object out;
        synchronized (this) { out = rt.h.handle(new Req(this, ex, m, body)); }
        resp = out instanceof Resp r ? r : new Resp(200, out, null);
        break;
      }
      if (resp == null) throw known ? err(405, "Method \"" + method + "\" not allowed.") : notFound();
    } catch (Err e) {
      resp = new Resp(e.status, e.body, null);
    } catch (Exception e) {
      e.printStackTrace();
      resp = new Resp(500, o("detail", "Server error."), null);
    }
    System.out.println("[stub] " + method + " " + ex.getRequestURI() + " -> " + resp.status());
    byte[] out = resp.body() instanceof byte[] b ? b : resp.body() == null ? new byte[0] : GSON.toJson(resp.body()).getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", resp.type() != null ? resp.type() : "application/json");
    if (resp.status() == 401) ex.getResponseHeaders().set("WWW-Authenticate", "Bearer realm=\"api\"");
    ex.sendResponseHeaders(resp.status(), out.length == 0 ? -1 : out.length);
    if (out.length > 0) ex.getResponseBody().write(out);
    ex.close();
  }

  /** TLS from the self-signed PKCS12 keystore (CN=localhost) that the build makes with keytool (pom.xml). */
  private static SSLContext sslContext() throws Exception {
    Path ks = Path.of(System.getProperty("stub.server.keystore", "target/stub-server.p12")).toAbsolutePath();
    KeyStore store = KeyStore.getInstance("PKCS12");
    try (InputStream in = Files.newInputStream(ks)) { store.load(in, "changeit".toCharArray()); }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(store, "changeit".toCharArray());
    SSLContext ctx = SSLContext.getInstance("TLS");
    ctx.init(kmf.getKeyManagers(), null, null);
    return ctx;
  }

  // ---- JSON helpers ----

  /** A JSON object from alternating keys and values (values go through Gson). */
  static JsonObject o(Object... kv) {
    JsonObject j = new JsonObject();
    for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e : GSON.toJsonTree(kv[i + 1]));
    return j;
  }

  static final Resp NO_CONTENT = new Resp(204, null, null);

  static Resp created(Object body) { return new Resp(201, body, null); }

  static Err notFound() { return err(404, "Not found."); }

  static Err err(int status, String detail) { return new Err(status, o("detail", detail)); }

  /** A DRF-style field error: 400 {"field": ["message"]}. */
  static Err field(String name, String msg) { return new Err(400, o(name, List.of(msg))); }

  static String s(JsonObject j, String k) { return j.has(k) && !j.get(k).isJsonNull() ? j.get(k).getAsString() : null; }

  static int i(JsonObject j, String k) { return j.has(k) && !j.get(k).isJsonNull() ? j.get(k).getAsInt() : 0; }

  static boolean b(JsonObject j, String k) { return j.has(k) && !j.get(k).isJsonNull() && j.get(k).getAsBoolean(); }

  static List<String> strings(JsonObject j, String k) {
    List<String> out = new ArrayList<>();
    if (j.has(k) && j.get(k).isJsonArray()) for (JsonElement e : j.getAsJsonArray(k)) out.add(e.getAsString());
    return out;
  }

  /** The objects of an array field; empty when the field is missing. */
  static List<JsonObject> objs(JsonObject j, String k) {
    List<JsonObject> out = new ArrayList<>();
    if (j.has(k) && j.get(k).isJsonArray()) for (JsonElement e : j.getAsJsonArray(k)) out.add(e.getAsJsonObject());
    return out;
  }

  static <T> List<T> page(List<T> all, int offset, int limit) {
    int from = Math.min(Math.max(offset, 0), all.size());
    return all.subList(from, Math.min(all.size(), from + Math.max(limit, 0)));
  }

  /** One request: matched path groups, query, body and the caller's identity. */
  static final class Req {
    final StubServer s; final HttpExchange ex; final Matcher m; final byte[] body;
    final Map<String, String> q = new HashMap<>();
    private JsonObject json;

    Req(StubServer s, HttpExchange ex, Matcher m, byte[] body) {
      this.s = s; this.ex = ex; this.m = m; this.body = body;
      String raw = ex.getRequestURI().getRawQuery();
      if (raw != null) for (String part : raw.split("&")) {
        int eq = part.indexOf('=');
        if (!part.isEmpty()) q.put(dec(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : dec(part.substring(eq + 1)));
      }
    }

    static String dec(String v) { return URLDecoder.decode(v, StandardCharsets.UTF_8); }

    String g(int n) { return dec(m.group(n).replace("+", "%2B")); }

    int gi(int n) {
      try { return Integer.parseInt(g(n)); } catch (NumberFormatException e) { throw notFound(); }
    }

    String header(String name) { return ex.getRequestHeaders().getFirst(name); }

    String base() { return "https://" + Objects.requireNonNullElse(header("Host"), "localhost:" + s.port()); }

    int qi(String name, int dflt) {
      try { return Integer.parseInt(q.get(name)); } catch (NumberFormatException e) { return dflt; }
    }

    Integer qopt(String name) {
      String v = q.get(name);
      try { return v == null || v.isEmpty() ? null : Integer.valueOf(v); }
      catch (NumberFormatException e) { throw field(name, "A valid integer is required."); }
    }

    JsonObject json() {
      if (json != null) return json;
      try {
        JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        if (!e.isJsonObject()) throw err(400, "Invalid data. Expected a dictionary.");
        return json = e.getAsJsonObject();
      } catch (JsonParseException e) {
        throw err(400, "JSON parse error - " + e.getMessage());
      }
    }

    /** A required string field of the JSON body. */
    String str(String k) {
      JsonElement e = json().get(k);
      if (e == null || e.isJsonNull()) throw field(k, "This field is required.");
      if (!e.isJsonPrimitive()) throw field(k, "Not a valid string.");
      return e.getAsString();
    }

    /** The caller's phone; 401 without a valid access token. */
    String user() {
      String u = optUser();
      if (u == null) throw new Err(401, o("detail", "Authentication credentials were not provided."));
      return u;
    }

    /** The caller's phone, null without Authorization; 401 for a bad or expired token. */
    String optUser() { return s.accounts.userFor(header("Authorization")); }
  }
}
