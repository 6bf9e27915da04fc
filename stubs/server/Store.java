// Stand-in for the app's API servers (places API v2, news feed, metrics): the data it serves and
// the rules of each call. State lives in memory for the server's life, starting from seed.json.
package server;

import com.google.gson.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.*;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.*;
import java.util.stream.*;
import javax.imageio.ImageIO;

public class Store {
    /** An answer: a status with JSON, or raw bytes of a content type. */
    public record Res(int code, JsonElement json, String type, byte[] raw) {}

    /** Thrown by a rule to answer with an error status. */
    public static class Fail extends RuntimeException {
        final int code;
        Fail(int code) { super("HTTP " + code, null, false, false); this.code = code; }
    }

    static final class U {
        String id, name, email, password, photo;
        final List<JsonObject> social = new ArrayList<>();
        final Map<String, JsonObject> myPlaces = new LinkedHashMap<>();
        final LinkedHashSet<String> favorites = new LinkedHashSet<>();
        JsonObject settings;
    }
    static final class Rev { String id, place, user, text, rating; long created; final Set<String> likes = new HashSet<>(); }
    record Ph(String place, String user, JsonObject photo) {}
    record Checkin(String place, String user, long created) {}

    private static final U APP = new U();
    private static final ZoneId ZONE = ZoneId.of("America/Sao_Paulo");
    final String base;
    private final String clientId, clientSecret;
    private final Map<String, JsonObject> cats = new LinkedHashMap<>(), subs = new HashMap<>(), places = new LinkedHashMap<>();
    private final Map<String, U> users = new LinkedHashMap<>(), tokens = new HashMap<>();
    private final List<Rev> reviews = new ArrayList<>();
    private final List<Ph> photos = new ArrayList<>();
    private final List<Checkin> checkins = new ArrayList<>();
    private final List<JsonObject> addresses = new ArrayList<>(), news = new ArrayList<>(), metrics = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int seq = 2000;

    Store(String base) {
        this.base = base;
        JsonObject s;
        try (InputStream in = Store.class.getResourceAsStream("/server/seed.json")) {
            s = new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) { throw new UncheckedIOException(e); }
        clientId = str(s.getAsJsonObject("client"), "id");
        clientSecret = str(s.getAsJsonObject("client"), "secret");
        for (JsonElement e : s.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            cats.put(str(c, "id"), c);
            for (JsonElement x : c.getAsJsonArray("subcategories")) {
                JsonObject el = brief(c);
                el.add("subcategory", brief(x.getAsJsonObject()));
                subs.put(str(x.getAsJsonObject(), "id"), el);
            }
        }
        for (JsonElement e : s.getAsJsonArray("users")) { U u = new Gson().fromJson(e, U.class); users.put(u.id, u); }
        JsonObject pay = s.getAsJsonObject("payments"), svc = s.getAsJsonObject("services");
        for (JsonElement e : s.getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            String id = str(p, "id");
            p.add("categories", arr(subs.get(p.remove("sub").getAsString()).deepCopy()));
            p.add("location", at(p.remove("at")));
            p.add("openingHours", hours(p.remove("hours").getAsString()));
            JsonArray sv = new JsonArray(), pm = new JsonArray();
            for (JsonElement k : p.remove("svc").getAsJsonArray())
                sv.add(obj("icon", img("svc-" + k.getAsString()), "description", str(svc, k.getAsString())));
            for (JsonElement k : p.remove("pay").getAsJsonArray())
                pm.add(obj("name", k.getAsString(), "description", str(pay, k.getAsString())));
            p.add("services", sv);
            p.add("paymentMethods", wrap("all", pm));
            if (p.has("partner")) p.add("partner", wrap("name", p.remove("partner")));
            if (!p.has("isApontadorMais")) p.addProperty("isApontadorMais", false);
            p.add("featured", wrap("photo", photo(img("place-" + id))));
            for (int i = 1, n = p.remove("photos").getAsInt(); i <= n; i++) photos.add(new Ph(id, null, photo(img("place-" + id + "-" + i))));
            places.put(id, p);
        }
        for (JsonElement e : s.getAsJsonArray("reviews")) {
            Rev r = new Gson().fromJson(e, Rev.class);
            r.created = LocalDate.parse(str(e.getAsJsonObject(), "date")).atTime(12, 0).atZone(ZONE).toInstant().toEpochMilli();
            reviews.add(r);
        }
        for (JsonElement e : s.getAsJsonArray("addresses")) {
            JsonObject a = e.getAsJsonObject();
            String street = str(a, "street"), number = str(a, "number"), d = str(a, "district");
            a.addProperty("type", street != null ? "STREET" : d != null ? "DISTRICT" : "CITY");
            a.addProperty("description", (street != null ? street + (number != null ? ", " + number : "") + " - " : "")
                    + (d != null ? d + ", " : "") + str(a, "city") + " - " + str(a, "state"));
            a.add("location", at(a.remove("at")));
            addresses.add(a);
        }
        for (JsonElement e : s.getAsJsonArray("news")) news.add(e.getAsJsonObject());
        news.sort(Comparator.comparing((JsonObject n) -> str(n, "date")).reversed());
    }

    // ---- read access for tests ----

    public synchronized List<JsonObject> metrics() { return new ArrayList<>(metrics); }
    public synchronized JsonObject place(String id) { return places.containsKey(id) ? out(places.get(id), null, null) : null; }
    public synchronized JsonObject user(String email) { U u = byEmail(email); return u == null ? null : out(u); }
    public synchronized List<JsonObject> reviews(String placeId) { return reviewsOf(placeId).stream().map(r -> out(r, APP, false)).toList(); }
    public synchronized List<JsonObject> photos(String placeId) { return photos.stream().filter(p -> p.place.equals(placeId)).map(Ph::photo).toList(); }
    public synchronized List<String> favorites(String email) { return new ArrayList<>(byEmail(email).favorites); }
    public synchronized boolean checkedIn(String email, String placeId) { return checkin(byEmail(email).id, placeId) != null; }
    public synchronized List<JsonObject> myPlaces(String email) { return new ArrayList<>(byEmail(email).myPlaces.values()); }

    // ---- accounts ----

    U caller(String auth) {
        // Tokens are looked up only by their value. The expires_in of 43199 seconds that tokenFor
        // reports is never checked, and no token is ever removed, so every token issued stays
        // valid for as long as this Store lives.
        U u = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        if (u == null) throw new Fail(401);
        return u;
    }

    static U me(U c) { if (c == APP) throw new Fail(401); return c; }

    Res token(Map<String, String> f) {
        String grant = f.get("grant_type"), id = f.get("client_id");
        boolean app = clientId.equals(id) && clientSecret.equals(f.get("client_secret"));
        if ("client_credentials".equals(grant)) return app ? tokenFor(APP, 200) : oauthError(401, "invalid_client");
        if (!"password".equals(grant)) return oauthError(400, "unsupported_grant_type");
        if (!app && !"apiv2internal".equals(id)) return oauthError(401, "invalid_client");
        U u = byEmail(f.get("username"));
        if (u == null || u.password == null || !u.password.equals(f.get("password"))) return oauthError(400, "invalid_grant");
        return tokenFor(u, 200);
    }

    Res createUser(JsonObject b) {
        JsonObject o = child(b, "user");
        String name = need(o, "name"), email = need(o, "email"), password = need(o, "password");
        if (!email.contains("@")) throw new Fail(400);
        if (byEmail(email) != null) throw new Fail(409);
        U u = newUser(name, email);
        u.password = password;
        return json(201, wrap("user", out(u)));
    }

    Res socialConnect(JsonObject b) {
        JsonObject o = child(b, "user");
        JsonArray conns = o.has("socialConnections") ? o.getAsJsonArray("socialConnections") : new JsonArray();
        List<JsonObject> sc = new ArrayList<>();
        for (JsonElement e : conns) sc.add(obj("provider", need(e.getAsJsonObject(), "provider"), "providerUserId", need(e.getAsJsonObject(), "providerUserId")));
        U u = users.values().stream().filter(x -> sc.stream().anyMatch(x.social::contains)).findFirst().orElse(byEmail(str(o, "email")));
        boolean created = u == null;
        if (created) u = newUser(need(o, "name"), need(o, "email"));
        for (JsonObject c : sc) if (!u.social.contains(c)) u.social.add(c);
        return tokenFor(u, created ? 201 : 200);
    }

    Res userMe(U c) { return ok("user", out(me(c))); }

    Res resetPassword(String email) { if (byEmail(email) == null) throw new Fail(404); return status(204); }

    Res userPhoto(U c, byte[] image) { U u = me(c); u.photo = store(image); return ok("user", out(u)); }

    Res genericPhoto(U c, byte[] image) { me(c); return json(201, wrap("photo", photo(store(image)))); }

    Res settings(U c) { return ok("settings", settingsOf(me(c))); }

    Res setSettings(U c, JsonObject b) { U u = me(c); u.settings = child(b, "settings"); return ok("settings", u.settings); }

    Res myPlaces(U c, String method, JsonObject b) {
        U u = me(c);
        if (method.equals("GET")) return results("myPlaceResults", "myPlaces", new ArrayList<>(u.myPlaces.values()), Map.of());
        JsonObject mp = child(b, "myPlace");
        String type = need(mp, "locationType");
        switch (method) {
            case "POST": u.myPlaces.put(type, mp); return json(201, wrap("myPlace", mp));
            case "PUT": if (u.myPlaces.replace(type, mp) == null) throw new Fail(404); return ok("myPlace", mp);
            default: if (u.myPlaces.remove(type) == null) throw new Fail(404); return status(204);
        }
    }

    Res favorites(U c, Map<String, String> q) {
        return results("favoriteResults", "favorites", me(c).favorites.stream().map(id -> wrap("place", out(places.get(id), null, null))).toList(), q);
    }

    Res addFavorite(U c, JsonObject b) {
        U u = me(c);
        String id = need(child(child(b, "favorite"), "place"), "id");
        placeOf(id);
        if (!u.favorites.add(id)) throw new Fail(409);
        return json(201, wrap("favorite", wrap("place", out(places.get(id), null, null))));
    }

    Res deleteFavorite(U c, String id) { if (!me(c).favorites.remove(id)) throw new Fail(404); return status(204); }

    /** users/{id}/places/reviews | checkins | photos ("me" is the token's user). */
    Res profile(U c, String userId, String what, Map<String, String> q) {
        String id = userOf(c, userId).id;
        switch (what) {
            case "reviews":
                return results("reviewResults", "reviews", newest(reviews.stream().filter(r -> r.user.equals(id))).map(r -> out(r, c, true)).toList(), q);
            case "checkins":
                return results("checkinResults", "checkins", checkins.stream().filter(k -> k.user.equals(id)).sorted(Comparator.comparingLong(Checkin::created).reversed())
                        .map(k -> obj("creation", obj("created", k.created), "place", out(places.get(k.place), null, null))).toList(), q);
            default:
                return results("photoResults", "photos", photos.stream().filter(p -> id.equals(p.user)).map(Ph::photo).toList(), q);
        }
    }

    Res userPlaceReviews(U c, String userId, String placeId) {
        String id = userOf(c, userId).id;
        placeOf(placeId);
        return results("reviewResults", "reviews", reviewsOf(placeId).stream().filter(r -> r.user.equals(id)).map(r -> out(r, c, false)).toList(), Map.of());
    }

    // ---- categories, search, places ----

    Res categories() {
        JsonArray a = new JsonArray();
        cats.values().forEach(c -> a.add(brief(c)));
        return ok("categoryResults", wrap("categories", a));
    }

    Res subcategories(String id) {
        JsonObject c = cats.get(id);
        if (c == null) throw new Fail(404);
        JsonArray a = new JsonArray();
        for (JsonElement x : c.getAsJsonArray("subcategories")) a.add(subs.get(str(x.getAsJsonObject(), "id")).deepCopy());
        return ok("categoryResults", wrap("categories", a));
    }

    Res search(Map<String, String> q) {
        Double lat = dbl(q, "location.lat"), lng = dbl(q, "location.lng");
        if ((lat == null) != (lng == null)) throw new Fail(400);
        List<Predicate<JsonObject>> filters = new ArrayList<>();
        String fq = q.get("fq");
        if (fq != null && !fq.isBlank()) for (String clause : fq.split(" AND ")) filters.add(clause(clause.trim(), lat, lng));
        List<JsonObject> l = places.values().stream()
                .filter(p -> filters.stream().allMatch(f -> f.test(p)) && matches(str(p, "name"), q.get("q")))
                .map(p -> out(p, lat, lng)).collect(Collectors.toList());
        if (lat != null) l.sort(Comparator.comparingDouble(p -> p.getAsJsonObject("location").get("distance").getAsDouble()));
        if ("isApontadorMais desc".equals(q.get("sort"))) l.sort(Comparator.comparing(p -> !p.get("isApontadorMais").getAsBoolean()));
        return results("results", "places", l, q);
    }

    /** One fq clause, in the forms of the app's parameter_search_* strings. */
    private Predicate<JsonObject> clause(String c, Double lat, Double lng) {
        Matcher m;
        if ((m = Pattern.compile("categories\\.category\\.id:(\\S+)").matcher(c)).matches()) {
            String id = m.group(1);
            return p -> { JsonObject k = p.getAsJsonArray("categories").get(0).getAsJsonObject();
                return id.equals(str(k, "id")) || k.has("subcategory") && id.equals(str(k.getAsJsonObject("subcategory"), "id")); };
        }
        if ((m = Pattern.compile("location\\.distance:\\[(\\S+) TO (\\S+)]").matcher(c)).matches()) {
            if (lat == null) throw new Fail(400);
            double from = Double.parseDouble(m.group(1)) * 1000, to = Double.parseDouble(m.group(2)) * 1000;
            return p -> { double d = dist(p, lat, lng); return d >= from && d <= to; };
        }
        if ((m = Pattern.compile("address\\.(city|state|district):\"(.*)\"").matcher(c)).matches()) {
            String k = m.group(1), v = norm(m.group(2));
            return p -> v.equals(norm(str(p.getAsJsonObject("address"), k)));
        }
        throw new Fail(400);
    }

    Res addresses(Map<String, String> q) {
        return results("results", "addresses", addresses.stream().filter(a -> matches(str(a, "description"), q.get("q"))).toList(), q);
    }

    Res findPlace(String id) { return ok("place", out(placeOf(id), null, null)); }

    Res createPlace(U c, JsonObject b) {
        me(c);
        JsonObject in = child(b, "place"), addr = child(in, "address"), loc = child(in, "location");
        JsonObject cat = in.getAsJsonArray("categories").get(0).getAsJsonObject();
        JsonObject known = subs.get(need(child(cat, "subcategory"), "id"));
        if (known == null) throw new Fail(400);
        need(addr, "city"); need(addr, "state");
        JsonObject p = new JsonObject();
        p.addProperty("id", String.valueOf(++seq));
        p.addProperty("name", need(in, "name"));
        for (String k : new String[]{"email", "description", "phones"}) if (in.has(k)) p.add(k, in.get(k));
        p.add("address", addr);
        p.add("location", obj("lat", loc.get("lat").getAsDouble(), "lng", loc.get("lng").getAsDouble()));
        p.add("categories", arr(known.deepCopy()));
        p.addProperty("isApontadorMais", false);
        p.add("featured", wrap("photo", photo(img("place-" + str(p, "id")))));
        places.put(str(p, "id"), p);
        return json(201, wrap("place", out(p, null, null)));
    }

    Res recommendations(String id, Map<String, String> q) {
        JsonObject p = placeOf(id);
        String cat = str(p.getAsJsonArray("categories").get(0).getAsJsonObject(), "id");
        double lat = p.getAsJsonObject("location").get("lat").getAsDouble(), lng = p.getAsJsonObject("location").get("lng").getAsDouble();
        List<JsonObject> l = places.values().stream().filter(x -> x != p && cat.equals(str(x.getAsJsonArray("categories").get(0).getAsJsonObject(), "id")))
                .map(x -> out(x, lat, lng)).sorted(Comparator.comparingDouble(x -> x.getAsJsonObject("location").get("distance").getAsDouble()))
                .toList();
        return results("recommendationResults", "places", l, q);
    }

    Res checkin(U c, String id) {
        U u = me(c);
        placeOf(id);
        if (checkin(u.id, id) != null) throw new Fail(409);
        checkins.add(new Checkin(id, u.id, System.currentTimeMillis()));
        return status(201);
    }

    // ---- reviews ----

    Res reviews(U c, String id, Map<String, String> q) {
        placeOf(id);
        return results("reviewResults", "reviews", reviewsOf(id).stream().map(r -> out(r, c, false)).toList(), q);
    }

    Res ratings(String id) {
        placeOf(id);
        JsonArray a = new JsonArray();
        for (int star = 1; star <= 5; star++) {
            int s = star;
            a.add(obj("rating", star, "count", reviewsOf(id).stream().filter(r -> Math.round(Double.parseDouble(r.rating)) == s).count()));
        }
        return ok("reviewRatingResults", wrap("ratings", a));
    }

    Res createReview(U c, String id, JsonObject b) {
        U u = me(c);
        placeOf(id);
        JsonObject in = child(b, "review");
        if (reviewsOf(id).stream().anyMatch(r -> r.user.equals(u.id))) throw new Fail(409);
        Rev r = new Rev();
        r.id = "r" + (++seq); r.place = id; r.user = u.id; r.created = System.currentTimeMillis();
        r.text = in.has("text") ? in.get("text").getAsString() : "";
        r.rating = rating(in);
        reviews.add(r);
        return json(201, wrap("review", out(r, c, false)));
    }

    Res updateReview(U c, JsonObject b) {
        U u = me(c);
        JsonObject in = child(b, "review");
        Rev r = reviewOf(need(in, "id"));
        if (!r.user.equals(u.id)) throw new Fail(403);
        r.rating = rating(in);
        if (in.has("text")) r.text = in.get("text").getAsString();
        return ok("review", out(r, c, false));
    }

    Res highlight(U c, String id, boolean on) {
        U u = me(c);
        Rev r = reviewOf(id);
        if (on) { if (!r.likes.add(u.id)) throw new Fail(409); return json(201, wrap("review", out(r, c, false))); }
        if (!r.likes.remove(u.id)) throw new Fail(404);
        return status(204);
    }

    // ---- photos and images ----

    Res photos(String id, Map<String, String> q) {
        placeOf(id);
        return results("photoResults", "photos", photos(id), q);
    }

    Res addPhoto(U c, String id, byte[] image, boolean featured) {
        U u = me(c);
        JsonObject p = placeOf(id), ph = photo(store(image));
        photos.add(0, new Ph(id, u.id, ph));
        if (featured) p.add("featured", wrap("photo", ph));
        return json(202, wrap("photo", ph));
    }

    /** Keeps an uploaded image and gives the URL that serves it. */
    private String store(byte[] b) {
        // Only the first few bytes are used to pick the format. The image is not decoded here, so
        // any body that starts with a matching signature is kept and served back unchanged.
        String ext = b.length > 8 && b[0] == (byte) 0x89 && b[1] == 'P' ? "png" : b.length > 3 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8 ? "jpg"
                : b.length > 3 && b[0] == 'G' && b[1] == 'I' ? "gif" : b.length > 12 && new String(b, 8, 4, StandardCharsets.ISO_8859_1).equals("WEBP") ? "webp" : null;
        if (ext == null) throw new Fail(400);
        String name = "up-" + (++seq) + "." + ext;
        images.put(name, b);
        return base + "/images/" + name;
    }

    Res image(String name) {
        byte[] b = images.get(name);
        if (b != null) return new Res(200, null, "image/" + name.substring(name.indexOf('.') + 1).replace("jpg", "jpeg"), b);
        if (!name.matches("[a-z0-9-]+\\.png")) throw new Fail(404);
        // Any lower-case .png name with no stored upload gets a 160x120 PNG in one colour, with
        // its hue taken from the name's hash. So every URL built by img gives an image, and the
        // same name always gives the same colour.
        int w = 160, h = 120, rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[w * h];
        Arrays.fill(px, rgb);
        img.setRGB(0, 0, w, h, px, 0, w);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", o); } catch (IOException e) { throw new UncheckedIOException(e); }
        return new Res(200, null, "image/png", o.toByteArray());
    }

    // ---- news feed and metrics ----

    Res news(Map<String, String> q) {
        String tag = q.get("filter[tag]");
        int n = q.containsKey("per_page") ? Integer.parseInt(q.get("per_page")) : 10;
        if (n < 1 || n > 100) throw new Fail(400);
        JsonArray a = new JsonArray();
        news.stream().filter(p -> tag == null || p.getAsJsonArray("tags").contains(new JsonPrimitive(tag))).limit(n).forEach(p ->
                a.add(obj("id", p.get("id").getAsInt(), "date", str(p, "date"), "title", str(p, "title"),
                        "link", base + "/news/" + str(p, "id"), "image", img("news-" + str(p, "id")))));
        return json(200, a);
    }

    Res newsPage(String id) {
        JsonObject p = news.stream().filter(n -> str(n, "id").equals(id)).findFirst().orElseThrow(() -> new Fail(404));
        String html = "<!DOCTYPE html><html lang=\"pt-BR\"><head><meta charset=\"utf-8\"><title>" + esc(str(p, "title")) + "</title></head><body><h1>"
                + esc(str(p, "title")) + "</h1><img src=\"" + img("news-" + id) + "\" alt=\"\"><p>" + esc(str(p, "text")) + "</p></body></html>";
        return new Res(200, null, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    Res metric(String app, JsonObject m) {
        if (app == null || app.isBlank()) throw new Fail(401);
        need(m, "metric");
        metrics.add(m);
        return json(201, m);
    }

    // ---- shapes ----

    private JsonObject out(JsonObject p, Double lat, Double lng) {
        JsonObject o = p.deepCopy();
        o.addProperty("urlApontador", "https://www.placesapi.example/local/" + str(p, "id") + "/" + norm(str(p, "name")).replaceAll("[^a-z0-9]+", "-"));
        List<Rev> rs = reviewsOf(str(p, "id"));
        double avg = rs.stream().mapToDouble(r -> Double.parseDouble(r.rating)).average().orElse(0);
        o.add("statistics", obj("rating", String.format(Locale.US, "%.1f", avg), "reviews", String.valueOf(rs.size())));
        if (o.has("openingHours")) o.getAsJsonObject("openingHours").addProperty("openNow", openNow(o.getAsJsonObject("openingHours")));
        if (lat != null) o.getAsJsonObject("location").addProperty("distance", Math.round(dist(p, lat, lng)));
        return o;
    }

    private JsonObject out(U u) {
        JsonObject o = obj("id", u.id, "name", u.name, "email", u.email, "photos", photo(u.photo != null ? u.photo : img("user-" + u.id)));
        JsonArray a = new JsonArray();
        u.social.forEach(a::add);
        o.addProperty("socialMedia", !u.social.isEmpty());
        o.add("socialConnections", a);
        return o;
    }

    private JsonObject out(Rev r, U viewer, boolean withPlace) {
        U a = users.get(r.user);
        JsonObject o = obj("id", r.id, "text", r.text, "highlight", r.likes.contains(viewer.id), "statistics", wrap("rating", new JsonPrimitive(r.rating)),
                "creation", obj("created", r.created, "author", obj("id", a.id, "name", a.name, "photo", out(a).getAsJsonObject("photos").get("small"))));
        if (withPlace) o.add("place", out(places.get(r.place), null, null));
        return o;
    }

    private JsonObject photo(String url) { return obj("small", url, "medium", url, "large", url); }

    private String img(String name) { return base + "/images/" + name + ".png"; }

    private JsonObject settingsOf(U u) {
        if (u.settings != null) return u.settings;
        JsonObject n = new JsonObject();
        for (String k : new String[]{"badges", "following", "friendReviews", "phoneReview", "checkinReview", "suggestionApproved", "offers"}) n.addProperty(k, true);
        return wrap("notifications", n);
    }

    /** {key: {"header": {"rows": n}, listKey: [the start/rows page]}}. */
    private static Res results(String key, String listKey, List<? extends JsonElement> l, Map<String, String> q) {
        int start = q.containsKey("start") ? Integer.parseInt(q.get("start")) : 0, rows = q.containsKey("rows") ? Integer.parseInt(q.get("rows")) : 10;
        if (start < 0 || rows < 0) throw new Fail(400);
        JsonArray a = new JsonArray();
        l.stream().skip(start).limit(rows).forEach(a::add);
        return json(200, wrap(key, obj("header", wrap("rows", new JsonPrimitive(a.size())), listKey, a)));
    }

    private static JsonObject hours(String h) {
        JsonArray ps = new JsonArray();
        JsonObject o = obj("open24Hours", h.equals("24h"), "periods", ps);
        if (!h.equals("24h")) for (String g : h.split(";")) {
            String[] d = g.trim().split(" ")[0].split("-"), t = g.trim().split(" ")[1].split("-");
            for (int day = Integer.parseInt(d[0]); day <= Integer.parseInt(d[d.length - 1]); day++)
                ps.add(obj("open", obj("day", day, "time", t[0]), "close", obj("day", day, "time", t[1])));
        }
        return o;
    }

    private static boolean openNow(JsonObject oh) {
        if (oh.get("open24Hours").getAsBoolean()) return true;
        // openNow reads the wall clock in the fixed zone each time a place is shaped, so the same
        // place can come back open or closed depending on when the call runs.
        ZonedDateTime now = ZonedDateTime.now(ZONE);
        int day = now.getDayOfWeek().getValue() % 7 + 1;
        String t = String.format("%02d%02d", now.getHour(), now.getMinute());
        for (JsonElement e : oh.getAsJsonArray("periods")) {
            JsonObject open = e.getAsJsonObject().getAsJsonObject("open"), close = e.getAsJsonObject().getAsJsonObject("close");
            if (open.get("day").getAsInt() == day && t.compareTo(str(open, "time")) >= 0 && t.compareTo(str(close, "time")) < 0) return true;
        }
        return false;
    }

    // ---- lookups ----

    private U byEmail(String email) {
        return email == null ? null : users.values().stream().filter(u -> u.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    private U newUser(String name, String email) {
        U u = new U();
        u.id = "u" + (++seq); u.name = name; u.email = email.trim();
        users.put(u.id, u);
        return u;
    }

    private U userOf(U c, String id) {
        U u = id.equals("me") ? me(c) : users.get(id);
        if (u == null) throw new Fail(404);
        return u;
    }

    private JsonObject placeOf(String id) { JsonObject p = places.get(id); if (p == null) throw new Fail(404); return p; }

    private Rev reviewOf(String id) { return reviews.stream().filter(r -> r.id.equals(id)).findFirst().orElseThrow(() -> new Fail(404)); }

    private List<Rev> reviewsOf(String placeId) { return newest(reviews.stream().filter(r -> r.place.equals(placeId))).toList(); }

    private static Stream<Rev> newest(Stream<Rev> s) { return s.sorted(Comparator.comparingLong((Rev r) -> r.created).reversed()); }

    private Checkin checkin(String user, String place) {
        return checkins.stream().filter(k -> k.user.equals(user) && k.place.equals(place)).findFirst().orElse(null);
    }

    private static Res oauthError(int code, String error) { return json(code, obj("error", error)); }

    private Res tokenFor(U u, int code) {
        String t = UUID.randomUUID().toString();
        tokens.put(t, u);
        return json(code, obj("access_token", t, "token_type", "bearer", "expires_in", 43199, "scope", u == APP ? "read" : "read,trust"));
    }

    // ---- small helpers ----

    private static String rating(JsonObject review) {
        double v = Double.parseDouble(need(child(review, "statistics"), "rating"));
        if (v < 1 || v > 5) throw new Fail(400);
        return v == Math.rint(v) ? String.valueOf((int) v) : String.valueOf(v);
    }

    private static double dist(JsonObject p, double lat, double lng) {
        JsonObject l = p.getAsJsonObject("location");
        double la = Math.toRadians(l.get("lat").getAsDouble()), lb = Math.toRadians(lat), dla = lb - la, dln = Math.toRadians(lng - l.get("lng").getAsDouble());
        double h = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(dln / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Every word of q appears in text, ignoring case and accents; a blank q matches all. */
    private static boolean matches(String text, String q) {
        if (q == null || q.isBlank()) return true;
        String t = norm(text);
        return Arrays.stream(norm(q).split("\\s+")).allMatch(t::contains);
    }

    private static String norm(String s) {
        return s == null ? "" : Normalizer.normalize(s.toLowerCase(Locale.ROOT), Normalizer.Form.NFD).replaceAll("\\p{M}", "").trim();
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    private static JsonObject brief(JsonObject c) { return obj("id", str(c, "id"), "name", str(c, "name"), "vanityName", str(c, "vanityName")); }

    private static JsonObject at(JsonElement a) { return obj("lat", a.getAsJsonArray().get(0).getAsDouble(), "lng", a.getAsJsonArray().get(1).getAsDouble()); }

    private static Double dbl(Map<String, String> q, String k) { return q.containsKey(k) ? Double.valueOf(q.get(k)) : null; }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static String need(JsonObject o, String k) {
        String v = str(o, k);
        if (v == null || v.isBlank()) throw new Fail(400);
        return v;
    }

    private static JsonObject child(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || !e.isJsonObject()) throw new Fail(400);
        return e.getAsJsonObject();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement j ? j : v instanceof Number n ? new JsonPrimitive(n)
                    : v instanceof Boolean b ? new JsonPrimitive(b) : v == null ? null : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static JsonObject wrap(String k, JsonElement v) { JsonObject o = new JsonObject(); o.add(k, v); return o; }

    private static JsonArray arr(JsonElement e) { JsonArray a = new JsonArray(); a.add(e); return a; }

    static JsonObject obj(byte[] body) {
        try {
            return new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) { throw new Fail(400); }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static Res ok(String k, JsonElement v) { return json(200, wrap(k, v)); }

    static Res json(int code, JsonElement j) { return new Res(code, j, "application/json; charset=utf-8", null); }

    static Res status(int code) { return json(code, obj("status", code)); }
}
