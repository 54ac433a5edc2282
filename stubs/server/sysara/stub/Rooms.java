// Stand-in for the app's REST server: meeting rooms, their members, admins, conference state, recordings and call rooms.
package sysara.stub;

import static sysara.stub.StubServer.*;

import com.google.gson.*;
import java.security.SecureRandom;
import java.util.*;

final class Rooms {
    static final class Room {
        String name, address, owner, description = "", callState = "";
        boolean isPrivate, open, seminar, call;
        final Set<String> admins = new LinkedHashSet<>(), members = new LinkedHashSet<>(), muted = new HashSet<>();
        final List<JsonObject> recordings = new ArrayList<>();

        boolean isAdmin(String u) { return owner.equals(u) || admins.contains(u); }
        boolean isMember(String u) { return isAdmin(u) || members.contains(u); }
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
            r.isPrivate = b(j, "is_private"); r.open = b(j, "is_open"); r.seminar = b(j, "is_seminar_room");
            r.admins.addAll(strings(j, "admins")); r.members.addAll(strings(j, "members"));
            if (j.has("recordings")) for (JsonElement x : j.getAsJsonArray("recordings")) r.recordings.add(x.getAsJsonObject());
            rooms.put(r.address, r);
        }
        s.on("GET", "(?:api/v1/)?rooms/([^/]+)", r -> json(visible(r, r.optUser()), r.optUser(), r));
        s.on("PATCH", P, this::update);
        s.on("DELETE", P, this::delete);
        s.on("POST", "api/v1/rooms", this::create);
        s.on("GET", "api/v1/rooms", r -> list(r, true));
        s.on("GET", "api/v1/invited_rooms", r -> list(r, false));
        s.on("GET", P + "/users", r -> { Room m = visible(r, r.user()); return users(all(m)); });
        s.on("POST", P + "/users", this::addUsers);
        s.on("DELETE", P + "/users", this::removeUsers);
        s.on("GET", P + "/admins", r -> { Room m = visible(r, r.user());
            List<String> a = new ArrayList<>(List.of(m.owner)); a.addAll(m.admins); return o("admins", users(a)); });
        s.on("POST", P + "/admins", r -> admins(r, true));
        s.on("DELETE", P + "/admins", r -> admins(r, false));
        s.on("POST", P + "/leave", this::leave);
        s.on("POST", P + "/notifications/(mute|unmute)", this::mute);
        s.on("PUT", P + "/conference", r -> { String u = r.user(); Room m = visible(r, u); m.open = true; return json(m, u, r); });
        s.on("DELETE", P + "/conference", r -> { Room m = admin(r); m.open = false; return new Resp(204, null, null); });
        s.on("GET", P + "/recordings", r -> o("recordings", visible(r, r.user()).recordings));
        s.on("DELETE", P + "/recordings/([^/]+)", this::deleteRecording);
        s.on("POST", "api/v1/call-rooms/hangup", this::hangup);
        s.on("POST", "api/v1/call-rooms/([^/]+)", this::ring);
    }

    private Room find(StubServer.Req r) {
        Room m = rooms.get(r.g(1));
        if (m == null) throw err(404, "Not found.");
        return m;
    }

    /** The room if this user may see it: public rooms for anyone, private ones for members. */
    private Room visible(StubServer.Req r, String user) {
        Room m = find(r);
        if (m.isPrivate && user == null) throw new Err(401, o("detail", "Authentication credentials were not provided."));
        if (m.isPrivate && !m.isMember(user)) throw err(403, "You do not have permission to perform this action.");
        return m;
    }

    private Room admin(StubServer.Req r) {
        String u = r.user();
        Room m = visible(r, u);
        if (!m.isAdmin(u)) throw err(403, "You do not have permission to perform this action.");
        return m;
    }

    JsonObject json(Room m, String viewer, StubServer.Req r) {
        boolean pro = "1".equals(s.accounts.users.containsKey(m.owner) ? s(s.accounts.users.get(m.owner), "account_type") : null);
        return o("name", m.name, "address", m.address, "description", m.description, "share_url", r.base() + "/" + m.address,
                "is_private", m.isPrivate, "is_invited", viewer != null && m.members.contains(viewer) && !m.isAdmin(viewer),
                "has_live", false, "live_stream_url", "", "record_enabled", pro, "is_active", m.open, "is_seminar_room", m.seminar,
                "is_host_over_limit", false, "is_open", m.open, "call_pin", String.format("%06d", Math.floorMod(m.address.hashCode(), 1_000_000)),
                "incoming_call_enabled", m.call, "conference_history_enabled", pro, "history_url", r.base() + "/" + m.address + "/history/",
                "is_notification_enabled", viewer == null ? null : !m.muted.contains(viewer), "promote_data", null);
    }

    private List<String> all(Room m) {
        LinkedHashSet<String> a = new LinkedHashSet<>(List.of(m.owner));
        a.addAll(m.admins); a.addAll(m.members);
        return new ArrayList<>(a);
    }

    private JsonArray users(List<String> phones) {
        JsonArray a = new JsonArray();
        for (String p : phones) a.add(s.accounts.user(p));
        return a;
    }

    private static Boolean bool(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        String v = e.getAsString().toLowerCase();
        if (v.equals("true") || v.equals("1")) return true;
        if (v.equals("false") || v.equals("0")) return false;
        throw field("is_private", "Must be a valid boolean.");
    }

    private Object create(StubServer.Req r) {
        String u = r.user(), name = r.str("name").trim();
        if (name.isEmpty()) throw field("name", "This field may not be blank.");
        if (name.length() > 64) throw field("name", "Ensure this field has no more than 64 characters.");
        for (Room x : rooms.values())
            if (!x.call && x.name.equalsIgnoreCase(name)) throw field("name", "room with this name already exists.");
        Room m = new Room();
        m.name = name; m.owner = u; m.address = address("");
        m.isPrivate = Boolean.TRUE.equals(bool(r.json().get("is_private")));
        rooms.put(m.address, m);
        return new Resp(201, json(m, u, r), null);
    }

    private String address(String prefix) {
        String a;
        do a = prefix + Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8); while (rooms.containsKey(a));
        return a;
    }

    private Object update(StubServer.Req r) {
        Room m = admin(r);
        JsonObject j = r.json();
        Boolean priv = bool(j.get("is_private"));
        if (j.has("description")) m.description = j.get("description").isJsonNull() ? "" : j.get("description").getAsString();
        if (priv != null) m.isPrivate = priv;
        return json(m, r.user(), r);
    }

    private Object delete(StubServer.Req r) {
        String u = r.user();
        Room m = visible(r, u);
        if (!m.owner.equals(u)) throw err(403, "Only the owner can delete this room.");
        rooms.remove(m.address);
        return new Resp(204, null, null);
    }

    private Object list(StubServer.Req r, boolean mine) {
        String u = r.user();
        JsonArray a = new JsonArray();
        for (Room m : rooms.values())
            if (!m.call && (mine ? m.isAdmin(u) : m.members.contains(u) && !m.isAdmin(u))) a.add(json(m, u, r));
        return a;
    }

    /** Phones from {"invitees":[{"phone":..}]}, normalised; 400 on a missing list or a bad number. */
    private List<String> invitees(StubServer.Req r) {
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

    private Object addUsers(StubServer.Req r) {
        Room m = admin(r);
        for (String p : invitees(r)) if (!m.owner.equals(p)) m.members.add(p);
        return new Resp(201, users(all(m)), null);
    }

    private Object removeUsers(StubServer.Req r) {
        Room m = admin(r);
        List<String> phones = invitees(r);
        if (phones.contains(m.owner)) throw err(400, "The owner cannot be removed from the room.");
        for (String p : phones) { m.members.remove(p); m.admins.remove(p); m.muted.remove(p); }
        return new Resp(204, null, null);
    }

    private Object admins(StubServer.Req r, boolean add) {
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
        for (String p : phones) if (add) { if (!m.owner.equals(p)) { m.admins.add(p); m.members.add(p); } } else m.admins.remove(p);
        return add ? new Resp(201, o("admins", users(phones)), null) : new Resp(204, null, null);
    }

    private Object leave(StubServer.Req r) {
        String u = r.user();
        Room m = find(r);
        if (m.owner.equals(u)) throw err(400, "The owner cannot leave the room.");
        if (!m.isMember(u)) throw err(400, "You are not a member of this room.");
        m.members.remove(u); m.admins.remove(u); m.muted.remove(u);
        return new Resp(204, null, null);
    }

    private Object mute(StubServer.Req r) {
        String u = r.user();
        Room m = visible(r, u);
        if (r.g(2).equals("mute")) m.muted.add(u); else m.muted.remove(u);
        return o("is_notification_enabled", !m.muted.contains(u));
    }

    private Object deleteRecording(StubServer.Req r) {
        Room m = admin(r);
        if (!m.recordings.removeIf(x -> r.g(2).equals(s(x, "name")))) throw err(404, "Not found.");
        return new Resp(204, null, null);
    }

    /** Finds or opens the one-to-one call room with the callee and rings them if they are registered and free. */
    private Object ring(StubServer.Req r) {
        String u = r.user(), callee = Accounts.phone(r.g(1));
        if (callee == null) throw err(400, "Enter a valid phone number.");
        if (callee.equals(u)) throw err(400, "You cannot call yourself.");
        Room m = null;
        for (Room x : rooms.values())
            if (x.call && new HashSet<>(all(x)).equals(Set.of(u, callee))) m = x;
        if (m == null) {
            m = new Room();
            m.call = true; m.isPrivate = true; m.owner = u; m.members.add(callee); m.address = address("call-");
            rooms.put(m.address, m);
        }
        String name = Objects.requireNonNullElse(s.accounts.name(callee), callee);
        for (Room x : rooms.values())
            if (x != m && x.call && x.callState.equals("ringing") && x.isMember(callee))
                return o("address", m.address, "name", name, "ringed", false, "error", "user_busy");
        boolean ring = "true".equals(r.q.get("ring")) && s.accounts.registered(callee);
        m.name = name;
        m.open = true;
        if (ring) m.callState = "ringing";
        return o("address", m.address, "name", name, "ringed", ring, "error", "");
    }

    private Object hangup(StubServer.Req r) {
        String u = r.user(), type = r.str("type");
        if (!type.equals("busy") && !type.equals("reject")) throw field("type", "\"" + type + "\" is not a valid choice.");
        Room m = rooms.get(r.str("address"));
        if (m == null || !m.call || !m.isMember(u)) throw err(404, "Not found.");
        m.callState = type;
        m.open = false;
        return o("address", m.address, "state", type);
    }
}
