// Stand-in for the app's REST server: tickets, invoices, discount codes, refunds, live registration and the payment page (paid invoices always stay unpaid).
package sysara.stub;

import static sysara.stub.StubServer.*;

import com.google.gson.*;
import java.security.SecureRandom;
import java.util.*;

final class Tickets {
  static final class Ticket {
    int id, pkg, payable;
    String user, ref, status = "pending", refund = "N"; // status: pending | active | cancelled; refund: N | R
  }

  private final StubServer s;
  private final SecureRandom random = new SecureRandom();
  private final Map<Integer, Ticket> tickets = new LinkedHashMap<>();
  private final Map<String, JsonObject> codes = new HashMap<>();

  Tickets(StubServer s) {
    this.s = s;
    objs(s.seed, "discount_codes").forEach(c -> codes.put(s(c, "code").toUpperCase(), c));
    for (JsonObject j : objs(s.seed, "tickets")) { // purchases made before the stand-in started
      Ticket t = add(s(j, "user"), i(j, "package"));
      t.status = s(j, "status");
      t.payable = i(j, "paid");
    }
    s.on("POST", "api/v1/tickets", this::create);
    s.on("GET", "api/v1/tickets/([^/]+)", r -> json(own(r)));
    s.on("PUT", "api/v1/tickets/([^/]+)", this::refund);
    s.on("GET", "api/seminars/tickets/v2", this::list);
    s.on("PUT", "discount-codes/invoices/([^/]+)", this::discount);
    s.on("GET", "payment/([^/]+)", this::payment);
    s.on("POST", "api/v1/seminars/([^/]+)/register-live", this::registerLive);
  }

  private Ticket add(String user, int pkg) {
    Ticket t = new Ticket();
    t.id = tickets.size() + 1; t.user = user; t.pkg = pkg;
    t.ref = "INV" + (100000 + random.nextInt(900000)) + t.id;
    t.payable = i(s.events.pkg(pkg), "discount_price");
    tickets.put(t.id, t);
    return t;
  }

  /** The user's registered (active) ticket for a package, or null. */
  Ticket active(String user, int pkg) {
    return tickets.values().stream().filter(t -> t.pkg == pkg && t.user.equals(user) && t.status.equals("active")).findFirst().orElse(null);
  }

  int occupied(int pkg) { return (int) tickets.values().stream().filter(t -> t.pkg == pkg && t.status.equals("active")).count(); }

  private Ticket own(Req r) {
    String u = r.user();
    Ticket t = tickets.get(r.gi(1));
    if (t == null || !t.user.equals(u) || t.status.equals("cancelled")) throw notFound();
    return t;
  }

  private boolean refundable(Ticket t) { return t.status.equals("active") && t.refund.equals("N") && !b(s.events.pkg(t.pkg), "is_finished"); }

  private JsonObject json(Ticket t) {
    String[] st = t.refund.equals("R") ? new String[] {"Refund requested", "#9E9E9E"}
        : t.status.equals("active") ? new String[] {"Registered", "#2E7D32"} : new String[] {"Awaiting payment", "#F57C00"};
    return o("id", t.id, "is_refundable", refundable(t), "package_info", s.events.pkg(s.events.pkg(t.pkg), t.user),
        "ref_number", t.ref, "refund_status", t.refund, "status", o("text", st[0], "color", st[1]), "discount_amount", t.payable);
  }

  /** Starts a purchase: a pending ticket and its invoice (reused while unpaid); 406 when already registered. */
  private Object create(Req r) {
    String u = r.user();
    int id;
    try { id = Integer.parseInt(r.str("package_id")); } catch (NumberFormatException e) { throw field("package_id", "A valid integer is required."); }
    JsonObject p = s.events.pkg(id), model = s.events.pkg(p, u);
    if (active(u, id) != null) throw err(406, "You already have a ticket for this package.");
    if (!b(model, "is_purchasable")) throw err(400, "This package is not available for purchase.");
    Ticket t = tickets.values().stream().filter(x -> x.pkg == id && x.user.equals(u) && x.status.equals("pending")).findFirst()
        .orElseGet(() -> add(u, id));
    int price = i(p, "price");
    boolean paid = i(p, "discount_price") > 0;
    JsonObject invoice = o("amount", price, "discount_amount", price - t.payable, "ref_number", t.ref,
        "payment_url", r.base() + "/payment/" + t.ref + "/?gateway=seminar-mobile&skip_to_gateway=true");
    return new Resp(201, o("package", model, "invoice", invoice, "refund_message", o("is_visible", paid,
        "title", paid ? "Refund policy" : null, "text", paid ? "Refunds can be requested until the event starts." : null),
        "ticket_id", t.id), null);
  }

  /** ongoing: live packages not finished; offline: video packages not finished; history: finished. Newest first. */
  private Object list(Req r) {
    String u = r.user(), status = r.q.getOrDefault("status", "");
    if (!status.matches("ongoing|offline|history")) throw field("status", "\"" + status + "\" is not a valid choice.");
    List<Ticket> mine = new ArrayList<>();
    for (Ticket t : tickets.values()) {
      JsonObject p = s.events.pkg(t.pkg);
      String kind = b(p, "is_finished") ? "history" : b(p, "is_offline") ? "offline" : "ongoing";
      if (t.user.equals(u) && t.status.equals("active") && kind.equals(status)) mine.add(0, t);
    }
    int offset = Math.max(0, r.qi("offset", 0)), limit = Math.max(1, Math.min(r.qi("limit", 15), 100)), number = offset / limit + 1;
    String link = r.base() + "/api/seminars/tickets/v2/?status=" + status + "&limit=" + limit + "&offset=";
    boolean more = offset + limit < mine.size();
    return o("next", more ? link + (offset + limit) : null, "previous", offset > 0 ? link + Math.max(0, offset - limit) : null,
        "next_page_number", more ? number + 1 : null, "previous_page_number", offset > 0 ? Math.max(1, number - 1) : null,
        "total_pages", Math.max(1, (mine.size() + limit - 1) / limit), "page_number", number, "page_size", limit,
        "results", page(mine, offset, limit).stream().map(this::json).toList());
  }

  /** Refund request: a free ticket is cancelled outright; a paid one needs an IBAN and a name and becomes "R". */
  private Object refund(Req r) {
    Ticket t = own(r);
    String sheba = r.str("refund_sheba").trim(), name = r.str("refund_name").trim();
    if (!refundable(t)) throw err(400, "This ticket is not refundable.");
    if (t.payable == 0) {
      t.status = "cancelled";
      return o("id", t.id, "status", "cancelled");
    }
    if (!sheba.matches("IR[0-9]{24}")) throw field("refund_sheba", "Enter a valid IBAN (IR followed by 24 digits).");
    if (name.isEmpty()) throw field("refund_name", "This field may not be blank.");
    t.refund = "R";
    return json(t);
  }

  private Ticket invoice(String ref) {
    return tickets.values().stream().filter(t -> t.ref.equals(ref)).findFirst().orElseThrow(() -> notFound());
  }

  /** {"string": code}: unknown code 404; unusable code 400 {"reason": ...}; otherwise the lowered price. */
  private Object discount(Req r) {
    String u = r.user();
    Ticket t = invoice(r.g(1));
    JsonObject code = codes.get(r.str("string").trim().toUpperCase());
    if (!t.user.equals(u) || code == null) throw notFound();
    JsonObject p = s.events.pkg(t.pkg);
    int price = i(p, "price"), base = i(p, "discount_price");
    List<String> only = strings(code, "packages");
    String reason = !t.status.equals("pending") ? "This invoice is already settled." : base == 0 ? "This package is free."
        : b(code, "expired") ? "This discount code has expired."
        : !only.isEmpty() && !only.contains("" + t.pkg) ? "This discount code is not valid for this package." : null;
    if (reason != null) throw new Err(400, o("reason", reason));
    t.payable = base * (100 - i(code, "percent")) / 100;
    return o("final_discounted_price", t.payable, "final_discount_percentage", (price - t.payable) * 100 / price, "amount", price);
  }

  /**
   * The payment page. A free package's invoice is registered here (its ticket becomes active). For a paid
   * package this stands in for the bank gateway and always answers unpaid (402): nothing here marks it paid.
   */
  private Object payment(Req r) {
    if (!"seminar-mobile".equals(r.q.get("gateway"))) throw field("gateway", "\"" + r.q.get("gateway") + "\" is not a valid choice.");
    if (r.q.get("skip_to_gateway") == null) throw field("skip_to_gateway", "This field is required.");
    Ticket t = invoice(r.g(1));
    if (t.status.equals("cancelled")) throw notFound();
    if (t.status.equals("pending") && i(s.events.pkg(t.pkg), "discount_price") > 0)
      return new Resp(402, o("detail", "Payment was not completed.", "ref_number", t.ref, "status", "unpaid"), null);
    if (t.status.equals("pending")) {
      if (!b(s.events.pkg(s.events.pkg(t.pkg), t.user), "is_purchasable")) throw err(400, "This package is not available for registration.");
      t.status = "active";
    }
    return o("ref_number", t.ref, "status", "registered", "ticket_id", t.id);
  }

  /** Joins a live event: the user's ticket for a live package, or a new one for a free live package; otherwise 403. */
  private Object registerLive(Req r) {
    String u = r.user();
    JsonObject free = null;
    for (JsonObject p : Events.pkgs(s.events.seminar(r.g(1)))) {
      if (s(p, "live_url") == null) continue;
      Ticket t = active(u, i(p, "id"));
      if (t != null) return json(t);
      if (free == null && i(p, "discount_price") == 0 && b(s.events.pkg(p, u), "is_purchasable")) free = p;
    }
    if (free == null) throw err(403, "A ticket is required to join this live event.");
    Ticket t = add(u, i(free, "id"));
    t.status = "active";
    return created(json(t));
  }
}
