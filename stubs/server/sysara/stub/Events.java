// Stand-in for the app's REST server: seminars (events), packages, tags, organizers, follows, comments, feed and recorded files.
package sysara.stub;

import static sysara.stub.StubServer.*;

import com.google.gson.*;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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
    s.seed.getAsJsonArray("tags").forEach(e -> tags.add(e.getAsJsonObject()));
    s.seed.getAsJsonArray("comments").forEach(e -> comments.add(e.getAsJsonObject()));
    for (JsonElement e : s.seed.getAsJsonArray("organizers")) {
      organizers.put(i(e.getAsJsonObject(), "id"), e.getAsJsonObject());
      followers.put(i(e.getAsJsonObject(), "id"), new LinkedHashSet<>(strings(e.getAsJsonObject(), "followers")));
    }
    for (JsonElement e : s.seed.getAsJsonArray("seminars")) {
      seminars.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
      for (JsonObject p : pkgs(e.getAsJsonObject())) {
        p.addProperty("seminar_id", s(e.getAsJsonObject(), "id"));
        packages.put(i(p, "id"), p);
      }
    }
    s.on("GET", "api/v1/seminars", r -> list(r, sem -> !r.q.containsKey("free") || minPrice(sem) == 0, r.qopt("organizer")));
    s.on("GET", "api/v1/top-seminars", r -> list(r, sem -> b(sem, "is_top"), null));
    s.on("GET", "api/v1/seminar-tag-bar/(top|free)", r -> {
      Set<String> used = new HashSet<>();
      publicSeminars(sem -> r.g(1).equals("top") ? b(sem, "is_top") : minPrice(sem) == 0).forEach(sem -> used.addAll(strings(sem, "tags")));
      return o("categories", tags.stream().filter(t -> b(t, "is_category") && used.contains(s(t, "id"))).map(this::tag).toList());
    });
    s.on("GET", "api/v1/tags", r -> tags.stream().filter(t -> !r.q.containsKey("is_category") || b(t, "is_category")).map(this::tag).toList());
    s.on("GET", "api/seminars/search/v1", this::search);
    s.on("GET", "api/v1/seminars/([^/]+)", this::detail);
    s.on("GET", "api/v1/seminars/([^/]+)/packages", r -> {
      String viewer = r.optUser();
      JsonObject sem = seminar(r.g(1));
      List<JsonObject> ps = pkgs(sem).stream().map(p -> pkg(p, viewer)).toList();
      return o("packages", ps, "various_packages_message", o("is_visible", ps.size() > 1,
          "text", ps.size() > 1 ? "This event has " + ps.size() + " packages." : null), "title", s(sem, "title"));
    });
    s.on("GET", "api/v1/feed", r -> objs(s.seed, "feed").stream().map(this::feedSection).toList());
    s.on("GET", "api/v1/organizers/([^/]+)", r -> organizer(organizerId(r.gi(1)), r.optUser()));
    s.on("POST", "api/v1/organizers/([^/]+)/(follow|unfollow)", r -> {
      String u = r.user();
      Set<String> f = followers.get(organizerId(r.gi(1)));
      if (r.g(2).equals("follow")) f.add(u); else f.remove(u);
      return o("is_followed", f.contains(u));
    });
    s.on("GET", "api/v1/comments", r -> {
      Integer org = r.qopt("organizer_id");
      if (org == null) throw field("organizer_id", "This field is required.");
      organizerId(org);
      List<JsonObject> list = new ArrayList<>(comments.stream().filter(c -> organizerOf(i(c, "package")) == org).toList());
      Collections.reverse(list);
      return page(list, r.qi("offset", 0), Math.min(r.qi("limit", 5), 100)).stream().map(this::comment).toList();
    });
    s.on("POST", "api/v1/comments", this::rate);
    s.on("GET", "api/seminars/packages/([^/]+)/recordings/v1", r -> {
      String u = r.user();
      JsonObject p = pkg(r.gi(1));
      if (s.tickets.active(u, i(p, "id")) == null) throw err(403, "You do not have access to this package's recordings.");
      return p.has("recordings") ? p.get("recordings") : new JsonArray();
    });
  }

  JsonObject seminar(String id) {
    if (!seminars.containsKey(id)) throw notFound();
    return seminars.get(id);
  }

  JsonObject pkg(int id) {
    if (!packages.containsKey(id)) throw notFound();
    return packages.get(id);
  }

  private int organizerId(int id) {
    if (!organizers.containsKey(id)) throw notFound();
    return id;
  }

  private int organizerOf(int pkg) { return i(seminars.get(s(packages.get(pkg), "seminar_id")), "organizer"); }

  static List<JsonObject> pkgs(JsonObject sem) { return objs(sem, "packages"); }

  private static int minPrice(JsonObject sem) { return pkgs(sem).stream().mapToInt(p -> i(p, "discount_price")).min().orElse(0); }

  /** Private seminars are reachable by id only, never listed. */
  private List<JsonObject> publicSeminars(Predicate<JsonObject> f) {
    return seminars.values().stream().filter(sem -> !b(sem, "is_private") && f.test(sem)).toList();
  }

  private JsonObject tag(JsonObject t) { return o("name", s(t, "name"), "id", i(t, "id"), "icon_url", s(t, "icon_url")); }

  /** An event list item. */
  JsonObject event(JsonObject sem) {
    return o("id", s(sem, "id"), "title", s(sem, "title"), "sub_title", s(sem, "sub_title"), "price", minPrice(sem),
        "image_url", s(sem, "image_url"), "is_application_banner", b(sem, "is_application_banner"), "is_live", b(sem, "is_live"),
        "label", s(sem, "label"), "organizer_info", organizer(i(sem, "organizer"), null), "description", s(sem, "description"),
        "poster_click_url", s(sem, "poster_click_url"));
  }

  /** Scores, seminar count and followers are counted from the store. */
  JsonObject organizer(int id, String viewer) {
    JsonObject o = organizers.get(id);
    IntSummaryStatistics scores = comments.stream().filter(c -> organizerOf(i(c, "package")) == id).mapToInt(c -> i(c, "score")).summaryStatistics();
    return o("id", id, "full_name", s(o, "full_name"), "is_validated", b(o, "is_validated"), "avatar_url", s(o, "avatar_url"),
        "description", s(o, "description"), "show_score", b(o, "show_score"),
        "average_score", scores.getCount() == 0 ? null : (float) scores.getAverage(), "count_score", scores.getCount(),
        "seminars_count", publicSeminars(sem -> i(sem, "organizer") == id).size(), "seminar_hours", i(o, "seminar_hours"),
        "followers_count", followers.get(id).size(), "is_followed", followers.get(id).contains(viewer));
  }

  /** A package as the viewer sees it: seats, participation and rating state come from tickets and comments. */
  JsonObject pkg(JsonObject p, String viewer) {
    JsonObject sem = seminars.get(s(p, "seminar_id"));
    int id = i(p, "id"), limit = i(p, "number_of_participants_limit"), taken = s.tickets.occupied(id);
    boolean mine = viewer != null && s.tickets.active(viewer, id) != null, finished = b(p, "is_finished");
    boolean rated = comments.stream().anyMatch(c -> i(c, "package") == id && Objects.equals(s(c, "phone"), viewer));
    JsonArray sessions = p.has("sessions") ? p.getAsJsonArray("sessions") : new JsonArray();
    String next = objs(p, "sessions").stream().filter(x -> !b(x, "is_started"))
        .map(x -> String.join(" ", strings(x, "date"))).findFirst().orElse(null);
    Rooms.Room room = s.rooms.rooms.get(Objects.requireNonNullElse(s(p, "room"), ""));
    return o("id", id, "seminar_id", s(sem, "id"), "title", s(p, "title"), "seminar_image", s(sem, "image_url"),
        "discount_price", i(p, "discount_price"), "price", i(p, "price"), "number_of_participants_limit", limit,
        "sessions_info", sessions, "sessions_summary", List.of(o("key", "sessions", "value", String.valueOf(sessions.size()))),
        "organizer_info", organizer(i(sem, "organizer"), viewer),
        "room_info", o("has_live", s(p, "live_url") != null, "live_url", s(p, "live_url"), "address", s(p, "room"), "is_open", room != null && room.open),
        "number_of_occupied_seats", taken, "is_purchasable", !finished && (limit == 0 || taken < limit), "is_finished", finished,
        "is_commentable", mine && !rated, "user_is_participant", mine, "next_session_text", next,
        "has_recording_access", mine && p.has("recordings") && p.getAsJsonArray("recordings").size() > 0,
        "is_offline", b(p, "is_offline"), "package_type_name", s(p, "package_type_name"), "submit_button_text", s(p, "submit_button_text"));
  }

  private Object list(Req r, Predicate<JsonObject> f, Integer org) {
    Integer tag = r.qopt("tag");
    List<JsonObject> all = publicSeminars(f.and(sem -> (tag == null || strings(sem, "tags").contains(tag.toString()))
        && (org == null || i(sem, "organizer") == org)));
    return page(all, r.qi("offset", 0), Math.min(r.qi("limit", 15), 100)).stream().map(this::event).toList();
  }

  /** Page-number paging (DRF PageNumberPagination: a page past the end is 404 "Invalid page."). */
  private Object search(Req r) {
    String text = r.q.getOrDefault("text", "").trim();
    if (text.isEmpty()) throw field("text", "This field is required.");
    int size = Math.max(1, Math.min(r.qi("page_size", 15), 100)), page = r.qi("page", 1);
    List<String> words = List.of(text.toLowerCase().split("\\s+"));
    List<JsonObject> hits = publicSeminars(sem -> words.stream()
        .allMatch((s(sem, "title") + " " + s(sem, "sub_title") + " " + s(sem, "description")).toLowerCase()::contains));
    int pages = Math.max(1, (hits.size() + size - 1) / size);
    if (page < 1 || page > pages) throw err(404, "Invalid page.");
    // The words as they are written in the page's results, so a client can mark them case-sensitively.
    Set<String> shown = new LinkedHashSet<>();
    for (JsonObject sem : page(hits, (page - 1) * size, size)) {
      String all = s(sem, "title") + " " + s(sem, "sub_title") + " " + s(sem, "description"), low = all.toLowerCase();
      for (String w : words) for (int at = low.indexOf(w); at >= 0; at = low.indexOf(w, at + 1)) shown.add(all.substring(at, at + w.length()));
    }
    String link = r.base() + "/api/seminars/search/v1/?text=" + URLEncoder.encode(text, StandardCharsets.UTF_8) + "&page_size=" + size + "&page=";
    // DRF's PageNumberPagination drops the page parameter from its link back to page 1 and keeps
    // the request's other query parameters as sent. Here, previous always ends in page=N, and both
    // links are rebuilt from text and page_size alone.
    return o("next", page < pages ? link + (page + 1) : null, "previous", page > 1 ? link + (page - 1) : null,
        "next_page_number", page < pages ? page + 1 : null, "previous_page_number", page > 1 ? page - 1 : null,
        "total_pages", pages, "page_number", page, "page_size", size,
        "results", page(hits, (page - 1) * size, size).stream().map(this::event).toList(), "highlighted_words", shown);
  }

  private Object detail(Req r) {
    String viewer = r.optUser();
    JsonObject sem = seminar(r.g(1));
    List<JsonObject> ps = pkgs(sem);
    Integer ticket = ps.stream().map(p -> viewer == null ? null : s.tickets.active(viewer, i(p, "id"))).filter(Objects::nonNull)
        .map(t -> t.id).findFirst().orElse(null);
    int sessions = ps.stream().mapToInt(p -> p.has("sessions") ? p.getAsJsonArray("sessions").size() : 0).sum();
    return o("id", s(sem, "id"), "organizer_info", organizer(i(sem, "organizer"), viewer), "title", s(sem, "title"),
        "description", s(sem, "description"), "share_url", r.base() + "/seminars/" + s(sem, "id") + "/",
        "price", ps.stream().mapToInt(p -> i(p, "price")).min().orElse(0), "discount_price", minPrice(sem),
        "image_url", s(sem, "image_url"), "video_url", s(sem, "video_url"), "show_organizer_avatar", true,
        "packages_summary", List.of(o("key", "packages", "value", "" + ps.size()), o("key", "sessions", "value", "" + sessions)),
        "user_ticket_id", ticket, "max_discount_price", ps.stream().mapToInt(p -> i(p, "discount_price")).max().orElse(0),
        "video_auto_play", false, "video_mute", true, "is_private", b(sem, "is_private"),
        "ask_organizer_data", sem.get("ask_organizer_data"),
        "seminar_colorful_additional_info", sem.has("additional_info") ? sem.get("additional_info") : new JsonArray());
  }

  /** A feed section from the seed, with seminars and organizers expanded from the store. */
  private JsonObject feedSection(JsonObject f) {
    JsonObject one = seminars.get(Objects.requireNonNullElse(s(f, "seminar"), ""));
    return o("type", s(f, "type"), "title", s(f, "title"),
        "seminars_list", !f.has("seminars") ? null : strings(f, "seminars").stream().map(seminars::get)
            .filter(x -> x != null && !b(x, "is_private")).map(this::event).toList(),
        "organizers_list", !f.has("organizers") ? null : strings(f, "organizers").stream().map(Integer::valueOf)
            .filter(organizers::containsKey).map(id -> organizer(id, null)).toList(),
        "seminar_info", one == null ? null : event(one), "click_url", s(f, "click_url"), "image_url", s(f, "image_url"));
  }

  private JsonObject comment(JsonObject c) {
    JsonObject sem = seminars.get(s(packages.get(i(c, "package")), "seminar_id"));
    return o("name", s(c, "name"), "text", s(c, "text"), "score", i(c, "score"), "date", s(c, "date"),
        "seminar_title", s(sem, "title"), "seminar_id", s(sem, "id"));
  }

  /** Rating a package: participants only, once per package, score 1..5. */
  private Object rate(Req r) {
    String u = r.user(), text = r.str("text");
    int id, score;
    try { id = Integer.parseInt(r.str("package_id")); score = Integer.parseInt(r.str("score")); }
    catch (NumberFormatException e) { throw err(400, "package_id and score must be integers."); }
    if (score < 1 || score > 5) throw field("score", "Ensure this value is between 1 and 5.");
    pkg(id);
    if (s.tickets.active(u, id) == null) throw err(403, "Only participants can rate this package.");
    if (comments.stream().anyMatch(c -> i(c, "package") == id && u.equals(s(c, "phone")))) throw err(400, "You have already rated this package.");
    JsonObject c = o("package", id, "phone", u, "name", Objects.requireNonNullElse(s.accounts.name(u), "User " + u.substring(7)),
        "text", text, "score", score, "date", LocalDate.now().toString());
    comments.add(c);
    return created(comment(c));
  }
}
