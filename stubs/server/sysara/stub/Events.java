// Stand-in for the app's REST server: seminars (events), their packages, tags, organizers, follows, comments, feed and recorded files.
package sysara.stub;

import static sysara.stub.StubServer.*;

import com.google.gson.*;
import java.time.LocalDate;
import java.util.*;
import java.util.function.Predicate;

final class Events {
    private final StubServer s;
    final List<JsonObject> tags = new ArrayList<>(), comments = new ArrayList<>();
    final Map<Integer, JsonObject> organizers = new LinkedHashMap<>(), packages = new LinkedHashMap<>();
    final Map<Integer, Set<String>> followers = new HashMap<>();
    final Map<String, JsonObject> seminars = new LinkedHashMap<>();

    Events(StubServer s) {
        this.s = s;
        for (JsonElement e : s.seed.getAsJsonArray("tags")) tags.add(e.getAsJsonObject());
        for (JsonElement e : s.seed.getAsJsonArray("organizers")) {
            JsonObject o = e.getAsJsonObject();
            organizers.put(i(o, "id"), o);
            followers.put(i(o, "id"), new LinkedHashSet<>(strings(o, "followers")));
        }
        for (JsonElement e : s.seed.getAsJsonArray("seminars")) {
            JsonObject sem = e.getAsJsonObject();
            seminars.put(s(sem, "id"), sem);
            for (JsonElement p : sem.getAsJsonArray("packages")) {
                p.getAsJsonObject().addProperty("seminar_id", s(sem, "id"));
                packages.put(i(p.getAsJsonObject(), "id"), p.getAsJsonObject());
            }
        }
        for (JsonElement e : s.seed.getAsJsonArray("comments")) comments.add(e.getAsJsonObject());
        s.on("GET", "api/v1/seminars", r -> list(r, sem -> !r.q.containsKey("free") || minPrice(sem) == 0, true));
        s.on("GET", "api/v1/top-seminars", r -> list(r, sem -> b(sem, "is_top"), false));
        s.on("GET", "api/v1/seminar-tag-bar/(top|free)", this::tagBar);
        s.on("GET", "api/v1/tags", r -> arr(tags.stream().filter(t -> !r.q.containsKey("is_category") || b(t, "is_category"))
                .map(this::tag).toList()));
        s.on("GET", "api/seminars/search/v1", this::search);
        s.on("GET", "api/v1/seminars/([^/]+)", this::detail);
        s.on("GET", "api/v1/seminars/([^/]+)/packages", this::packages);
        s.on("GET", "api/v1/feed", this::feed);
        s.on("GET", "api/v1/organizers/([^/]+)", r -> organizer(organizerId(r), r.optUser()));
        s.on("POST", "api/v1/organizers/([^/]+)/(follow|unfollow)", this::follow);
        s.on("GET", "api/v1/comments", this::comments);
        s.on("POST", "api/v1/comments", this::rate);
        s.on("GET", "api/seminars/packages/([^/]+)/recordings/v1", this::recordings);
    }

    JsonObject seminar(String id) {
        JsonObject sem = seminars.get(id);
        if (sem == null) throw err(404, "Not found.");
        return sem;
    }

    JsonObject pkg(int id) {
        JsonObject p = packages.get(id);
        if (p == null) throw err(404, "Not found.");
        return p;
    }

    private int organizerId(StubServer.Req r) {
        int id = r.gi(1);
        if (!organizers.containsKey(id)) throw err(404, "Not found.");
        return id;
    }

    private List<JsonObject> pkgs(JsonObject sem) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement p : sem.getAsJsonArray("packages")) out.add(p.getAsJsonObject());
        return out;
    }

    private int minPrice(JsonObject sem) { return pkgs(sem).stream().mapToInt(p -> i(p, "discount_price")).min().orElse(0); }

    private List<JsonObject> publicSeminars(Predicate<JsonObject> f) {
        return seminars.values().stream().filter(sem -> !b(sem, "is_private")).filter(f).toList();
    }

    private JsonObject tag(JsonObject t) { return o("name", s(t, "name"), "id", i(t, "id"), "icon_url", s(t, "icon_url")); }

    /** Event list item. */
    JsonObject event(JsonObject sem) {
        return o("id", s(sem, "id"), "title", s(sem, "title"), "sub_title", s(sem, "sub_title"), "price", minPrice(sem),
                "image_url", s(sem, "image_url"), "is_application_banner", b(sem, "is_application_banner"), "is_live", b(sem, "is_live"),
                "label", s(sem, "label"), "organizer_info", organizer(i(sem, "organizer"), null), "description", s(sem, "description"),
                "poster_click_url", s(sem, "poster_click_url"));
    }

    JsonObject organizer(int id, String viewer) {
        JsonObject o = organizers.get(id);
        List<Integer> scores = comments.stream().filter(c -> i(seminars.get(s(packages.get(i(c, "package")), "seminar_id")), "organizer") == id)
                .map(c -> i(c, "score")).toList();
        return o("id", id, "full_name", s(o, "full_name"), "is_validated", b(o, "is_validated"), "avatar_url", s(o, "avatar_url"),
                "description", s(o, "description"), "show_score", b(o, "show_score"),
                "average_score", scores.isEmpty() ? null : (float) scores.stream().mapToInt(x -> x).average().orElse(0),
                "count_score", scores.size(), "seminars_count", publicSeminars(sem -> i(sem, "organizer") == id).size(),
                "seminar_hours", i(o, "seminar_hours"), "followers_count", followers.get(id).size(),
                "is_followed", viewer != null && followers.get(id).contains(viewer));
    }

    /** Package as seen by the viewer: seats, participation and rating state come from the tickets. */
    JsonObject pkg(JsonObject p, String viewer) {
        JsonObject sem = seminars.get(s(p, "seminar_id"));
        int id = i(p, "id"), limit = i(p, "number_of_participants_limit"), taken = s.tickets.occupied(id);
        boolean mine = viewer != null && s.tickets.active(viewer, id) != null, finished = b(p, "is_finished");
        boolean rated = comments.stream().anyMatch(c -> i(c, "package") == id && Objects.equals(s(c, "phone"), viewer));
        JsonArray sessions = p.has("sessions") ? p.getAsJsonArray("sessions") : new JsonArray();
        String next = null;
        for (JsonElement x : sessions) if (next == null && !b(x.getAsJsonObject(), "is_started")) next = String.join(" ", strings(x.getAsJsonObject(), "date"));
        Rooms.Room room = s(p, "room") == null ? null : s.rooms.rooms.get(s(p, "room"));
        return o("id", id, "seminar_id", s(sem, "id"), "title", s(p, "title"), "seminar_image", s(sem, "image_url"),
                "discount_price", i(p, "discount_price"), "price", i(p, "price"), "number_of_participants_limit", limit,
                "sessions_info", sessions, "sessions_summary", List.of(o("key", "sessions", "value", String.valueOf(sessions.size()))),
                "organizer_info", organizer(i(sem, "organizer"), viewer),
                "room_info", o("has_live", s(p, "live_url") != null, "live_url", s(p, "live_url"), "address", s(p, "room"),
                        "is_open", room != null && room.open),
                "number_of_occupied_seats", taken, "is_purchasable", !finished && (limit == 0 || taken < limit), "is_finished", finished,
                "is_commentable", mine && !rated, "user_is_participant", mine, "next_session_text", next,
                "has_recording_access", mine && p.has("recordings") && p.getAsJsonArray("recordings").size() > 0,
                "is_offline", b(p, "is_offline"), "package_type_name", s(p, "package_type_name"),
                "submit_button_text", s(p, "submit_button_text"));
    }

    private Object list(StubServer.Req r, Predicate<JsonObject> f, boolean byOrganizer) {
        Integer tag = r.qopt("tag"), org = byOrganizer ? r.qopt("organizer") : null;
        List<JsonObject> all = publicSeminars(f.and(sem -> (tag == null || strings(sem, "tags").contains(tag.toString()))
                && (org == null || i(sem, "organizer") == org)));
        return arr(page(all, r.qi("offset", 0), Math.min(r.qi("limit", 15), 100)).stream().map(this::event).toList());
    }

    private Object tagBar(StubServer.Req r) {
        boolean top = r.g(1).equals("top");
        Set<String> used = new HashSet<>();
        for (JsonObject sem : publicSeminars(sem -> top ? b(sem, "is_top") : minPrice(sem) == 0)) used.addAll(strings(sem, "tags"));
        return o("categories", tags.stream().filter(t -> used.contains(String.valueOf(i(t, "id")))).map(this::tag).toList());
    }

    private Object search(StubServer.Req r) {
        String text = r.q.getOrDefault("text", "").trim();
        if (text.isEmpty()) throw field("text", "This field is required.");
        int size = Math.max(1, Math.min(r.qi("page_size", 15), 100)), page = r.qi("page", 1);
        List<String> words = Arrays.asList(text.toLowerCase().split("\\s+"));
        List<JsonObject> hits = publicSeminars(sem -> {
            String hay = (s(sem, "title") + " " + s(sem, "sub_title") + " " + s(sem, "description")).toLowerCase();
            return words.stream().allMatch(hay::contains);
        });
        int pages = Math.max(1, (hits.size() + size - 1) / size);
        if (page < 1 || page > pages) throw err(404, "Invalid page.");
        String link = r.base() + "/api/seminars/search/v1/?text=" + java.net.URLEncoder.encode(text, java.nio.charset.StandardCharsets.UTF_8)
                + "&page_size=" + size + "&page=";
        return o("next", page < pages ? link + (page + 1) : null, "previous", page > 1 ? link + (page - 1) : null,
                "next_page_number", page < pages ? page + 1 : null, "previous_page_number", page > 1 ? page - 1 : null,
                "total_pages", pages, "page_number", page, "page_size", size,
                "results", page(hits, (page - 1) * size, size).stream().map(this::event).toList(), "highlighted_words", words);
    }

    private Object detail(StubServer.Req r) {
        String viewer = r.optUser();
        JsonObject sem = seminar(r.g(1));
        List<JsonObject> ps = pkgs(sem);
        Integer ticket = null;
        for (JsonObject p : ps) {
            Tickets.Ticket t = viewer == null ? null : s.tickets.active(viewer, i(p, "id"));
            if (t != null) ticket = t.id;
        }
        int sessions = ps.stream().mapToInt(p -> p.has("sessions") ? p.getAsJsonArray("sessions").size() : 0).sum();
        return o("id", s(sem, "id"), "organizer_info", organizer(i(sem, "organizer"), viewer), "title", s(sem, "title"),
                "description", s(sem, "description"), "share_url", r.base() + "/seminars/" + s(sem, "id") + "/",
                "price", ps.stream().mapToInt(p -> i(p, "price")).min().orElse(0), "discount_price", minPrice(sem),
                "image_url", s(sem, "image_url"), "video_url", s(sem, "video_url"), "show_organizer_avatar", true,
                "packages_summary", List.of(o("key", "packages", "value", String.valueOf(ps.size())), o("key", "sessions", "value", String.valueOf(sessions))),
                "user_ticket_id", ticket, "max_discount_price", ps.stream().mapToInt(p -> i(p, "discount_price")).max().orElse(0),
                "video_auto_play", false, "video_mute", true, "is_private", b(sem, "is_private"),
                "ask_organizer_data", sem.get("ask_organizer_data"),
                "seminar_colorful_additional_info", sem.has("additional_info") ? sem.get("additional_info") : new JsonArray());
    }

    private Object packages(StubServer.Req r) {
        String viewer = r.optUser();
        JsonObject sem = seminar(r.g(1));
        List<JsonObject> ps = pkgs(sem).stream().map(p -> pkg(p, viewer)).toList();
        return o("packages", ps, "various_packages_message", o("is_visible", ps.size() > 1,
                "text", ps.size() > 1 ? "This event has " + ps.size() + " packages." : null), "title", s(sem, "title"));
    }

    private Object feed(StubServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("feed")) {
            JsonObject f = e.getAsJsonObject();
            List<JsonObject> sems = strings(f, "seminars").stream().map(seminars::get)
                    .filter(x -> x != null && !b(x, "is_private")).map(this::event).toList();
            List<JsonObject> orgs = strings(f, "organizers").stream().map(Integer::valueOf)
                    .filter(organizers::containsKey).map(id -> organizer(id, null)).toList();
            JsonObject one = s(f, "seminar") == null ? null : seminars.get(s(f, "seminar"));
            out.add(o("type", s(f, "type"), "title", s(f, "title"), "seminars_list", f.has("seminars") ? sems : null,
                    "organizers_list", f.has("organizers") ? orgs : null, "seminar_info", one == null ? null : event(one),
                    "click_url", s(f, "click_url"), "image_url", s(f, "image_url")));
        }
        return out;
    }

    private Object follow(StubServer.Req r) {
        String u = r.user();
        int id = organizerId(r);
        if (r.g(2).equals("follow")) followers.get(id).add(u); else followers.get(id).remove(u);
        return o("is_followed", followers.get(id).contains(u));
    }

    private JsonObject comment(JsonObject c) {
        JsonObject sem = seminars.get(s(packages.get(i(c, "package")), "seminar_id"));
        return o("name", s(c, "name"), "text", s(c, "text"), "score", i(c, "score"), "date", s(c, "date"),
                "seminar_title", s(sem, "title"), "seminar_id", s(sem, "id"));
    }

    private Object comments(StubServer.Req r) {
        Integer org = r.qopt("organizer_id");
        if (org == null) throw field("organizer_id", "This field is required.");
        if (!organizers.containsKey(org)) throw err(404, "Not found.");
        List<JsonObject> mine = new ArrayList<>(comments.stream()
                .filter(c -> i(seminars.get(s(packages.get(i(c, "package")), "seminar_id")), "organizer") == org).toList());
        Collections.reverse(mine);
        return arr(page(mine, r.qi("offset", 0), Math.min(r.qi("limit", 5), 100)).stream().map(this::comment).toList());
    }

    private Object rate(StubServer.Req r) {
        String u = r.user();
        JsonObject j = r.json();
        for (String k : List.of("package_id", "text", "score")) r.str(k);
        int id, score;
        try { id = j.get("package_id").getAsInt(); score = j.get("score").getAsInt(); }
        catch (RuntimeException e) { throw field("score", "A valid integer is required."); }
        if (score < 1 || score > 5) throw field("score", "Ensure this value is between 1 and 5.");
        JsonObject p = pkg(id);
        if (s.tickets.active(u, id) == null) throw err(403, "Only participants can rate this package.");
        if (comments.stream().anyMatch(c -> i(c, "package") == id && u.equals(s(c, "phone")))) throw err(400, "You have already rated this package.");
        String name = Objects.requireNonNullElse(s.accounts.name(u), "User " + u.substring(7));
        JsonObject c = o("package", i(p, "id"), "phone", u, "name", name, "text", r.str("text"), "score", score, "date", LocalDate.now().toString());
        comments.add(c);
        return new Resp(201, comment(c), null);
    }

    private Object recordings(StubServer.Req r) {
        String u = r.user();
        JsonObject p = pkg(r.gi(1));
        if (s.tickets.active(u, i(p, "id")) == null) throw err(403, "You do not have access to this package's recordings.");
        return p.has("recordings") ? p.get("recordings") : new JsonArray();
    }
}
