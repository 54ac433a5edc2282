// Stand-in for the app's REST server: meeting rooms, members, admins, conference state, recordings and call rooms.
package sysara.stub;

import static sysara.stub.StubServer.*;

import com.google.gson.*;
import java.security.SecureRandom;
import java.util.*;

final class Rooms {
  static final class Room {
    String name, address, owner, description = "";
    long ringingUntil; // a call rings for a minute, like the app's incoming-call notification
    boolean isPrivate, open, seminar, call, live; // live: the conference is also streamed while open
    final Set<String> admins = new LinkedHashSet<>(), members = new LinkedHashSet<>(), muted = new HashSet<>();
    final List<JsonObject> recordings = new ArrayList<>();

    boolean isAdmin(String u) { return owner.equals(u) || admins.contains(u); }
    boolean isMember(String u) { return isAdmin(u) || members.contains(u); }
    List<String> everyone() { Set<String> a = new LinkedHashSet<>(List.of(owner)); a.addAll(admins); a.addAll(members); return new ArrayList<>(a); }
    /** A member or admin list as the calling user reads it: the app adds its own "You" row. */
    List<String> others(List<String> list, String caller) { return list.stream().filter(p -> !p.equals(caller)).toList(); }
  }

  private static final String P = "api/v1/rooms/([^/]+)";
  private final StubServer s;
  private final SecureRandom random = new SecureRandom();
  final Map<String, Room> rooms = new LinkedHashMap<>();

  Rooms(StubServer s) {
    this.s = s;
    for (JsonElement e : s.seed.getAsJsonArray("rooms")) {
      JsonObject j = e.getAsJsonObject();
      Room r = new Room();
      r.name = s(j, "name"); r.address = s(j, "address"); r.owner = s(j, "owner");
      r.description = Objects.requireNonNullElse(s(j, "description"), "");
      r.isPrivate = b(j, "is_private"); r.open = b(j, "is_open"); r.seminar = b(j, "is_seminar_room"); r.live = b(j, "has_live");
      r.admins.addAll(strings(j, "admins")); r.members.addAll(strings(j, "members"));
      if (j.has("recordings")) j.getAsJsonArray("recordings").forEach(x -> r.recordings.add(x.getAsJsonObject()));
      rooms.put(r.address, r);
    }
    s.on("GET", "(?:api/v1/)?rooms/([^/]+)", r -> { String u = r.optUser(); return json(visible(r, u), u, r); });
    s.on("PATCH", P, this::update);
    s.on("DELETE", P, r -> {
      String u = r.user();
      if (!visible(r, u).owner.equals(u)) throw err(403, "Only the owner can delete this room.");
      rooms.remove(r.g(1));
      return NO_CONTENT;
    });
    s.on("POST", "api/v1/rooms", this::create);
    s.on("GET", "api/v1/rooms", r -> list(r, true));
    s.on("GET", "api/v1/invited_rooms", r -> list(r, false));
    s.on("GET", P + "/users", r -> { String u = r.user(); Room m = visible(r, u); return users(m.others(m.everyone(), u)); });
    s.on("POST", P + "/users", r -> {
      Room m = admin(r);
      for (String p : invitees(r)) if (!m.owner.equals(p)) m.members.add(p);
      return created(users(m.others(m.everyone(), r.user())));
    });
    s.on("DELETE", P + "/users", r -> {
      Room m = admin(r);
      List<String> phones = invitees(r);
      if (phones.contains(m.owner)) throw err(400, "The owner cannot be removed from the room.");
      phones.forEach(p -> { m.members.remove(p); m.admins.remove(p); m.muted.remove(p); });
      return NO_CONTENT;
    });
    s.on("GET", P + "/admins", r -> {
      String u = r.user();
      Room m = visible(r, u);
      List<String> a = new ArrayList<>(List.of(m.owner));
      a.addAll(m.admins);
      return o("admins", users(m.others(a, u)));
    });
    s.on("POST", P + "/admins", r -> admins(r, true));
    s.on("DELETE", P + "/admins", r -> admins(r, false));
    s.on("POST", P + "/leave", r -> {
      String u = r.user();
      Room m = find(r);
      if (m.owner.equals(u)) throw err(400, "The owner cannot leave the room.");
      if (!m.isMember(u)) throw err(400, "You are not a member of this room.");
      m.members.remove(u); m.admins.remove(u); m.muted.remove(u);
      return json(m, u, r); // a body: the app reads a 204 on this call as a failure
    });
    s.on("POST", P + "/notifications/(mute|unmute)", r -> {
      String u = r.user();
      Room m = visible(r, u);
      if (r.g(2).equals("mute")) m.muted.add(u); else m.muted.remove(u);
      return o("is_notification_enabled", !m.muted.contains(u));
    });
    s.on("PUT", P + "/conference", r -> { String u = r.user(); Room m = visible(r, u); m.open = true; return json(m, u, r); });
    s.on("DELETE", P + "/conference", r -> { admin(r).open = false; return NO_CONTENT; });
    s.on("GET", P + "/recordings", r -> o("recordings", visible(r, r.user()).recordings));
    s.on("DELETE", P + "/recordings/([^/]+)", r -> {
      Room m = admin(r);
      if (!m.recordings.removeIf(x -> r.g(2).equals(s(x, "name")))) throw notFound();
      return o("recordings", m.recordings); // a body: the app reads a 204 on this call as a failure
    });
    // A streamed room's live playlist: 404 until its conference is open (the app's not-started dialog), then one segment.
    s.on("GET", "live/([^/]+)/index.m3u8", r -> {
      Room m = find(r);
      if (!m.live || !m.open) throw notFound();
      return new Resp(200, "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:2.0,\n0.ts\n".getBytes(), "application/vnd.apple.mpegurl");
    });
    s.on("GET", "live/([^/]+)/0.ts", r -> {
      if (!find(r).open) throw notFound();
      byte[] ts = new byte[188 * 8]; // MPEG-TS null packets: a segment with no programme yet
      for (int i = 0; i < ts.length; i++) ts[i] = (byte) (i % 188 == 0 ? 0x47 : i % 188 == 1 ? 0x1F : i % 188 == 3 ? 0x10 : 0xFF);
      return new Resp(200, ts, "video/mp2t");
    });
    s.on("POST", "api/v1/call-rooms/hangup", this::hangup);
    s.on("POST", "api/v1/call-rooms/([^/]+)", this::ring);
  }

  private Room find(Req r) {
    Room m = rooms.get(r.g(1));
    if (m == null) throw notFound();
    return m;
  }

  /** The room if this user may see it: public rooms for anyone, private ones for members only. */
  private Room visible(Req r, String user) {
    Room m = find(r);
    if (m.isPrivate && user == null) throw new Err(401, o("detail", "Authentication credentials were not provided."));
    if (m.isPrivate && !m.isMember(user)) throw err(403, "You do not have permission to perform this action.");
    return m;
  }

  private Room admin(Req r) {
    String u = r.user();
    Room m = visible(r, u);
    if (!m.isAdmin(u)) throw err(403, "You do not have permission to perform this action.");
    return m;
  }

  JsonObject json(Room m, String viewer, Req r) {
    boolean pro = s.accounts.registered(m.owner) && "1".equals(s(s.accounts.users.get(m.owner), "account_type"));
    return o("name", m.name, "address", m.address, "description", m.description, "share_url", "https://meetapp.example/r/" + m.address,
        "is_private", m.isPrivate, "is_invited", viewer != null && m.isMember(viewer),
        "has_live", m.live, "live_stream_url", m.live ? r.base() + "/live/" + m.address + "/index.m3u8" : "", "record_enabled", pro, "is_active", m.open, "is_seminar_room", m.seminar,
        "is_host_over_limit", false, "is_open", m.open, "call_pin", String.format("%06d", Math.floorMod(m.address.hashCode(), 1_000_000)),
        "incoming_call_enabled", m.call, "conference_history_enabled", pro, "history_url", r.base() + "/" + m.address + "/history/",
        "is_notification_enabled", viewer == null ? null : !m.muted.contains(viewer), "promote_data", null);
  }

  private List<JsonObject> users(List<String> phones) { return phones.stream().map(s.accounts::user).toList(); }

  /** is_private arrives as the string "true"/"false" (the app sends Boolean.toString()). */
  private static Boolean bool(JsonElement e) {
    if (e == null || e.isJsonNull()) return null;
    String v = e.getAsString().toLowerCase();
    if (!v.matches("true|false|1|0")) throw field("is_private", "Must be a valid boolean.");
    return v.equals("true") || v.equals("1");
  }

  /** A duplicate name (any non-call room, case-insensitive) answers 400 {"name": [...]}, as the app's create sheet expects. */
  private Object create(Req r) {
    String u = r.user(), name = r.str("name").trim();
    if (name.isEmpty()) throw field("name", "This field may not be blank.");
    if (rooms.values().stream().anyMatch(x -> !x.call && x.name.equalsIgnoreCase(name))) throw field("name", "room with this name already exists.");
    Room m = new Room();
    m.name = name; m.owner = u; m.address = address("");
    m.isPrivate = Boolean.TRUE.equals(bool(r.json().get("is_private")));
    rooms.put(m.address, m);
    return created(json(m, u, r));
  }

  private String address(String prefix) {
    String a;
    do a = prefix + String.format("%08x", random.nextInt()); while (rooms.containsKey(a));
    return a;
  }

  private Object update(Req r) {
    Room m = admin(r);
    JsonObject j = r.json();
    Boolean priv = bool(j.get("is_private"));
    if (j.has("description")) m.description = Objects.requireNonNullElse(s(j, "description"), "");
    if (priv != null) m.isPrivate = priv;
    return json(m, r.user(), r);
  }

  /** Own rooms (owner or admin) or invited rooms (plain member); call rooms are not listed. */
  private Object list(Req r, boolean mine) {
    String u = r.user();
    return rooms.values().stream().filter(m -> !m.call && (mine ? m.isAdmin(u) : m.members.contains(u) && !m.isAdmin(u)))
        .map(m -> json(m, u, r)).toList();
  }

  /** Phones from {"invitees":[{"phone":..}]}, normalised; 400 on a missing list or a bad number. */
  private List<String> invitees(Req r) {
    JsonElement list = r.json().get("invitees");
    if (list == null || !list.isJsonArray()) throw field("invitees", "This field is required.");
    List<String> out = new ArrayList<>();
    for (JsonElement e : list.getAsJsonArray()) {
      String p = e.isJsonObject() ? Accounts.phone(s(e.getAsJsonObject(), "phone")) : null;
      if (p == null) throw new Err(400, o("invitees", List.of(o("phone", List.of("Enter a valid phone number.")))));
      out.add(p);
    }
    return out;
  }

  /** {"phones": [...]}: new admins must already be members; the owner always stays admin. */
  private Object admins(Req r, boolean add) {
    Room m = admin(r);
    List<String> phones = new ArrayList<>();
    for (String raw : strings(r.json(), "phones")) {
      String p = Accounts.phone(raw);
      if (p == null) throw field("phones", "Enter a valid phone number.");
      if (add && !m.isMember(p)) throw field("phones", p + " is not a member of this room.");
      if (!add && m.owner.equals(p)) throw err(400, "The owner cannot stop being an admin.");
      phones.add(p);
    }
    if (phones.isEmpty()) throw field("phones", "This list may not be empty.");
    if (!add) { m.admins.removeAll(phones); return NO_CONTENT; }
    phones.stream().filter(p -> !m.owner.equals(p)).forEach(m.admins::add);
    return created(o("admins", users(phones)));
  }

  /** Finds or opens the one-to-one call room; rings the callee if registered, unless they ring in another call (user_busy). */
  private Object ring(Req r) {
    String u = r.user(), callee = Accounts.phone(r.g(1));
    if (callee == null) throw err(400, "Enter a valid phone number.");
    if (callee.equals(u)) throw err(400, "You cannot call yourself.");
    Room m = rooms.values().stream().filter(x -> x.call && new HashSet<>(x.everyone()).equals(Set.of(u, callee))).findFirst().orElse(null);
    if (m == null) {
      m = new Room();
      m.call = true; m.isPrivate = true; m.owner = u; m.members.add(callee); m.address = address("call-");
      rooms.put(m.address, m);
    }
    m.name = Objects.requireNonNullElse(s.accounts.name(callee), callee);
    Room self = m;
    if (rooms.values().stream().anyMatch(x -> x != self && x.call && x.ringingUntil > System.currentTimeMillis() && x.isMember(callee)))
      return o("address", m.address, "name", m.name, "ringed", false, "error", "user_busy");
    boolean ring = "true".equals(r.q.get("ring")) && s.accounts.registered(callee);
    m.open = true;
    if (ring) m.ringingUntil = System.currentTimeMillis() + 60_000;
    return o("address", m.address, "name", m.name, "ringed", ring, "error", "");
  }

  private Object hangup(Req r) {
    String u = r.user(), type = r.str("type");
    if (!type.matches("busy|reject")) throw field("type", "\"" + type + "\" is not a valid choice.");
    Room m = rooms.get(r.str("address"));
    if (m == null || !m.call || !m.isMember(u)) throw notFound();
    m.ringingUntil = 0;
    m.open = false;
    return o("address", m.address, "state", type);
  }
}
