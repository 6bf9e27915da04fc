// Stand-in for the app's API servers (places API v2, news feed, metrics): the HTTP side. One JDK
// HttpServer on 127.0.0.1 answers /v2/ (places API), /wp-json/wp/v2/ (news feed), /metrics/
// (metrics), and serves the images (/images/) and news pages (/news/) whose URLs it hands out.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.*;
import java.util.regex.*;

public class ApiServer {
    private final HttpServer http;
    private volatile Store store;
    private volatile boolean down;

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort());
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Starts a server on 127.0.0.1 at port (0 = any free port) with the seed data. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Goes back to the seed data, forgetting what the calls so far have changed. */
    public void reset() { store = new Store(store.base); }

    /** While down, each connection is closed with no answer, as when the host cannot be reached. */
    public void setDown(boolean down) { this.down = down; }

    public String apiUrl() { return store.base + "/v2/"; }

    public String newsUrl() { return store.base + "/wp-json/wp/v2/"; }

    public String metricsUrl() { return store.base + "/metrics/"; }

    /** What the server holds (metrics kept, places, users...), for checks after a call. */
    public Store store() { return store; }

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API: " + s.apiUrl());
        System.out.println("News: " + s.newsUrl());
        System.out.println("Metrics: " + s.metricsUrl());
    }

    private void serve(HttpExchange ex) throws IOException {
        if (down) {
            ex.close();
            return;
        }
        Store.Res r;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> q = Store.query(ex.getRequestURI().getRawQuery());
            synchronized (store) {
                r = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), q, ex.getRequestHeaders(), body);
            }
        } catch (Store.Fail f) {
            r = Store.status(f.code);
        } catch (RuntimeException e) { // a body or query the rules cannot read
            System.err.println("server: 400 for " + ex.getRequestURI() + ": " + e);
            r = Store.status(400);
        }
        byte[] b = r.raw() != null ? r.raw() : new Gson().toJson(r.json()).getBytes(StandardCharsets.UTF_8);
        if (r.code() == 204) {
            ex.sendResponseHeaders(204, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", r.type());
            ex.sendResponseHeaders(r.code(), b.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(b); }
        }
        ex.close();
    }

    private Store.Res route(String m, String path, Map<String, String> q, Headers h, byte[] body) {
        if (path.startsWith("/v2/")) return v2(m, trim(path.substring(4)), q, h.getFirst("Authorization"), body, h.getFirst("Content-Type"));
        String r = m + " " + trim(path);
        String[] g;
        if (r.equals("GET /wp-json/wp/v2/posts")) return store.news(q);
        if (r.equals("POST /metrics/v1")) return store.metric(h.getFirst("App-Apontador"), Store.obj(body));
        if ((g = match("GET /images/([^/]+)", r)) != null) return store.image(g[0]);
        if ((g = match("GET /news/([^/]+)", r)) != null) return store.newsPage(g[0]);
        throw new Store.Fail(404);
    }

    /** The places API: p is the path after /v2/, without a trailing slash. */
    private Store.Res v2(String m, String p, Map<String, String> q, String auth, byte[] body, String ctype) {
        String r = m + " " + p;
        String[] g;
        if (r.equals("POST oauth/token")) return store.token(Store.query(new String(body, StandardCharsets.UTF_8)));
        Store.U c = store.caller(auth);
        if (r.equals("POST users")) return store.createUser(Store.obj(body));
        if (r.equals("POST social/connect")) return store.socialConnect(Store.obj(body));
        if (r.equals("GET users/me")) return store.userMe(c);
        if ((g = match("POST resetPassword/(.+)", r)) != null) return store.resetPassword(g[0]);
        if (r.equals("POST users/me/photo")) return store.userPhoto(c, file(body, ctype));
        if (r.equals("POST photos/generic")) return store.genericPhoto(c, file(body, ctype));
        if (r.equals("GET users/me/settings")) return store.settings(c);
        if (r.equals("POST users/me/settings")) return store.setSettings(c, Store.obj(body));
        if (p.equals("users/me/myPlaces")) return store.myPlaces(c, m, m.equals("GET") ? null : Store.obj(body));
        if (r.equals("GET users/me/places/favorites")) return store.favorites(c, q);
        if (r.equals("POST users/me/places/favorites")) return store.addFavorite(c, Store.obj(body));
        if ((g = match("DELETE users/me/places/favorites/([^/]+)", r)) != null) return store.deleteFavorite(c, g[0]);
        if ((g = match("GET users/([^/]+)/places/(reviews|checkins|photos)", r)) != null) return store.profile(c, g[0], g[1], q);
        if ((g = match("GET users/([^/]+)/places/([^/]+)/reviews", r)) != null) return store.userPlaceReviews(c, g[0], g[1]);
        if (r.equals("GET categories")) return store.categories();
        if ((g = match("GET categories/([^/]+)", r)) != null) return store.subcategories(g[0]);
        if (r.equals("GET search")) return store.search(q);
        if (r.equals("GET addresses")) return store.addresses(q);
        if (r.equals("POST wrappers")) return wrappers(Store.obj(body), auth);
        if (r.equals("POST places")) return store.createPlace(c, Store.obj(body));
        if ((g = match("GET places/([^/]+)", r)) != null) return store.findPlace(g[0]);
        if ((g = match("GET places/([^/]+)/reviews", r)) != null) return store.reviews(c, g[0], q);
        if ((g = match("POST places/([^/]+)/reviews", r)) != null) return store.createReview(c, g[0], Store.obj(body));
        if ((g = match("GET places/([^/]+)/reviews/ratings", r)) != null) return store.ratings(g[0]);
        if ((g = match("GET places/([^/]+)/photos", r)) != null) return store.photos(g[0], q);
        if ((g = match("POST places/([^/]+)/photos", r)) != null) return store.addPhoto(c, g[0], file(body, ctype), false);
        if ((g = match("POST places/([^/]+)/featured/photo", r)) != null) return store.addPhoto(c, g[0], file(body, ctype), true);
        if ((g = match("POST places/([^/]+)/checkins", r)) != null) return store.checkin(c, g[0]);
        if ((g = match("GET places/([^/]+)/recommendations", r)) != null) return store.recommendations(g[0], q);
        if (r.equals("PUT reviews")) return store.updateReview(c, Store.obj(body));
        if ((g = match("(POST|DELETE) reviews/([^/]+)/highlight", r)) != null) return store.highlight(c, g[1], g[0].equals("POST"));
        throw new Store.Fail(404);
    }

    /** Each resource answered as its own GET would be, as {"id", "status", "data": the answer's content}. */
    private Store.Res wrappers(JsonObject b, String auth) {
        if (!b.has("resources") || !b.get("resources").isJsonArray()) throw new Store.Fail(400);
        JsonArray out = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("resources")) {
            String id = Store.str(e.getAsJsonObject(), "id"), res = Store.str(e.getAsJsonObject(), "resource");
            if (res == null) throw new Store.Fail(400);
            int i = res.indexOf('?');
            String path = trim(i < 0 ? res : res.substring(0, i)).replaceFirst("^/?(v2/)?", "");
            JsonObject w = Store.obj("id", id);
            try {
                Store.Res x = v2("GET", path, Store.query(i < 0 ? null : res.substring(i + 1)), auth, new byte[0], null);
                w.addProperty("status", x.code());
                w.add("data", x.json().getAsJsonObject().entrySet().iterator().next().getValue());
            } catch (Store.Fail f) {
                w.addProperty("status", f.code);
            }
            out.add(w);
        }
        return Store.json(200, Store.wrap("wrappers", out));
    }

    /** The bytes of the multipart part named "file". */
    private static byte[] file(byte[] body, String ctype) {
        Matcher b = Pattern.compile("multipart/.*boundary=\"?([^\";]+)\"?.*").matcher(ctype == null ? "" : ctype);
        if (!b.matches()) throw new Store.Fail(400);
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !Pattern.compile("(?is).*content-disposition:[^\\r\\n]*\\bname=\"file\".*").matcher(part.substring(0, h)).matches()) continue;
            String data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            if (data.isEmpty()) throw new Store.Fail(400);
            return data.getBytes(StandardCharsets.ISO_8859_1);
        }
        throw new Store.Fail(400);
    }

    private static String[] match(String regex, String s) {
        Matcher m = Pattern.compile(regex).matcher(s);
        if (!m.matches()) return null;
        String[] g = new String[m.groupCount()];
        for (int i = 0; i < g.length; i++) g[i] = m.group(i + 1);
        return g;
    }

    private static String trim(String path) { return path.endsWith("/") ? path.substring(0, path.length() - 1) : path; }
}
