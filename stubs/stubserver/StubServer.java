// Stand-in for the ChargeLOMA API server (APIService, APITKService) and Google's Places Autocomplete, Place Details
// and Directions web APIs: one HTTP server on the loopback; data from seed.json, held and changed in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    /** System properties read by Constant.BASE_URL and HttpGoogleConnect. */
    public static final String API = "chargeloma.api", GOOGLE = "chargeloma.google";
    private static final String[] BOOLS = {"deleted", "is24hr", "is_service_charge", "is_service_coffee", "is_service_food",
            "is_service_other", "is_service_parking", "is_service_restarea", "is_service_restroom", "is_service_shoping", "is_service_wifi"};
    private static final String[] STRS = {"addr_th", "addr_en", "station_name_th", "station_name_en", "note", "status_msg",
            "station_desc", "station_img", "tel", "servicetime_open", "servicetime_close", "type_service"};
    private static final String[] ITEM = {"is24hr", "lat", "lng", "power", "rating", "servicetime_close", "servicetime_open",
            "st_id", "station_img", "station_status", "type_service"};
    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final JsonArray providers, plugTypes, users, news, places, reviews, stations = new JsonArray(),
            photos = new JsonArray(), favorites = new JsonArray();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int seq = 1000;

    private StubServer(int port) throws IOException {
        String path = System.getProperty("stub.seed", "stubs/stubserver/seed.json");
        File f = new File(path);
        if (!f.exists() && !f.isAbsolute()) f = new File(System.getProperty("basedir", "."), path);
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), UTF_8)).getAsJsonObject();
        providers = seed.getAsJsonArray("providers");
        plugTypes = seed.getAsJsonArray("plugTypes");
        users = seed.getAsJsonArray("users");
        news = seed.getAsJsonArray("news");
        places = seed.getAsJsonArray("places");
        reviews = seed.getAsJsonArray("reviews");
        for (JsonObject s : all(seed.getAsJsonArray("stations"))) {
            JsonArray plugs = new JsonArray();
            for (JsonElement p : s.remove("plugs").getAsJsonArray()) {
                JsonArray a = p.getAsJsonArray();
                plugs.add(o("p_mapping_id", next(), "p_type_id", a.get(0), "power", a.get(1), "qty", a.get(2)));
            }
            s.add("plugs", plugs);
            for (String svc : s.remove("svc").getAsString().split(",")) if (!svc.isEmpty()) s.addProperty("is_service_" + svc, true);
            stations.add(normalize(s));
        }
        for (JsonElement p : seed.getAsJsonArray("photos"))
            photos.add(o("id_img", photos.size() + 1, "st_id", p.getAsJsonArray().get(0), "img_path", p.getAsJsonArray().get(1)));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public static StubServer start() throws IOException { return start(0); }

    public static StubServer start(int port) throws IOException { return new StubServer(port); }

    /** Starts a server on a free port and points the app's base URLs at it. */
    public static StubServer startAndPoint() throws IOException {
        StubServer s = start();
        System.setProperty(API, s.baseUrl());
        System.setProperty(GOOGLE, s.googleUrl());
        return s;
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public String googleUrl() { return baseUrl() + "google/"; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(API + "=" + s.baseUrl());
        System.out.println(GOOGLE + "=" + s.googleUrl());
    }

    private static final class Status extends RuntimeException {
        final int code;

        Status(int code, String msg) { super(msg); this.code = code; }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object out;
        try {
            synchronized (this) { out = route(ex); }
        } catch (Status s) {
            code = s.code;
            out = o("statusCode", code, "success", false, "message", s.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            out = o("statusCode", code, "success", false, "message", String.valueOf(e));
        }
        byte[] b = out instanceof byte[] ? (byte[]) out : GSON.toJson((JsonElement) out).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "image/jpeg" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private Object route(HttpExchange ex) throws IOException {
        String m = ex.getRequestMethod(), p = ex.getRequestURI().getPath().substring(1);
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        String text = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
        JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        String lang = q.getOrDefault("lang", body.has("lang") ? str(body, "lang") : "th");
        if (p.startsWith("google/")) return google(p.substring(7), q);
        if (m.equals("GET") && files.containsKey(p)) return files.get(p);
        switch (m + " " + p) {
            case "GET station/stationfromLocation": {
                double[] la = new double[4], ln = new double[4];
                for (int i = 0; i < 4; i++) {
                    String c = "" + (i / 2) + (i % 2);
                    la[i] = Double.parseDouble(q.get("lat" + c));
                    ln[i] = Double.parseDouble(q.get("lng" + c));
                }
                return obj(live().filter(s -> between(s, "lat", la) && between(s, "lng", ln)).map(s -> item(s, lang)));
            }
            case "GET station/imageStation":
                return page(all(photos).stream().filter(i -> eq(i, "st_id", q.get("st_id"))), q, p, 10);
            case "GET review":
                return page(newest(reviews).filter(r -> eq(r, "st_id", q.get("st_id"))).map(r -> review(r, lang)), q, p, 10);
            case "GET review/recentlyReview":
                return page(newest(reviews).map(r -> review(r, lang)), q, p, 10);
            case "GET review/reviewByUser":
                return page(newest(reviews).filter(r -> eq(r, "uid", q.get("uid"))).map(r -> review(r, lang)), q, p, 10);
            case "GET review/top-reviewer": {
                Map<String, Integer> n = new LinkedHashMap<>();
                for (JsonObject r : all(reviews)) n.merge(str(r, "uid"), 1, Integer::sum);
                return obj(n.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
                        .map(e -> o("user", find(users, "uid", e.getKey()), "countReview", e.getValue())));
            }
            case "GET plugStation":
                return obj(all(need(find(stations, "st_id", q.get("st_id"))).getAsJsonArray("plugs")).stream().map(this::plug));
            case "GET plug-type-master":
                return page(all(plugTypes).stream(), q, p, 100);
            case "GET provider-master":
                return obj(providers);
            case "GET information":
                return page(newest(news), q, p, 10);
            case "POST station/stationFilter": {
                List<String> plug = strings(body, "plug"), pv = strings(body, "provider"), st = strings(body, "status");
                return obj(live().filter(s -> pv.contains(str(s, "pv_id")) && st.contains(str(s, "station_status"))
                        && (!"private".equals(str(s, "type_service")) || st.contains("4"))
                        && all(s.getAsJsonArray("plugs")).stream().anyMatch(x -> plug.contains(str(x, "p_type_id"))))
                        .map(s -> item(s, lang)));
            }
            case "POST user/register": {
                JsonObject u = all(users).stream().filter(x -> (str(body, "uid") != null && eq(x, "uid", str(body, "uid")))
                        || (str(body, "email") != null && str(body, "email").equalsIgnoreCase(str(x, "email")))).findFirst().orElse(null);
                if (u == null) users.add(u = o("uid", "u" + next()));
                else body.entrySet().removeIf(e -> e.getValue().isJsonPrimitive() && e.getValue().getAsString().isEmpty());
                update(u, body);
                String token = UUID.randomUUID().toString();
                tokens.put(token, str(u, "uid"));
                return obj(o("token", token));
            }
        }
        if (m.equals("GET") && p.startsWith("station/")) return obj(station(need(find(stations, "st_id", p.substring(8))), lang));
        JsonObject u = user(ex);
        String uid = str(u, "uid");
        switch (m + " " + p) {
            case "GET user/profile":
                return obj(u);
            case "PUT user/profile":
                body.remove("uid");
                update(u, body);
                return obj(u);
            case "GET favorite/stationFavorite":
                return page(all(favorites).stream().filter(f -> eq(f, "uid", uid)).map(f -> fav(f, lang, true)), q, p, 10);
            case "GET favorite/favStation": {
                JsonObject f = all(favorites).stream().filter(x -> eq(x, "uid", uid) && eq(x, "st_id", q.get("st_id"))).findFirst().orElse(null);
                return obj(o("isFavorite", f != null, "fav_id", f == null ? "" : str(f, "fav_id")));
            }
            case "POST favorite": {
                String st = str(need(find(stations, "st_id", str(body, "st_id"))), "st_id");
                JsonObject f = all(favorites).stream().filter(x -> eq(x, "uid", uid) && eq(x, "st_id", st)).findFirst().orElse(null);
                if (f == null) favorites.add(f = o("fav_id", String.valueOf(next()), "uid", uid, "st_id", st));
                return obj(fav(f, lang, true));
            }
            case "POST review": {
                JsonObject s = need(find(stations, "st_id", str(body, "st_id")));
                JsonArray imgs = new JsonArray();
                if (body.has("review_img")) for (JsonObject i : all(body.getAsJsonArray("review_img")))
                    if (str(i, "img_base64") != null && !str(i, "img_base64").isEmpty() && num(str(i, "img_del"), 0) == 0)
                        imgs.add(save("review", str(i, "img_base64")));
                JsonObject r = o("st_id", s.get("st_id"), "uid", uid, "car_serve", body.get("car_serve"), "comment", body.get("comment"),
                        "isCharge", body.get("isCharge"), "power", body.get("power"), "p_type_id", body.get("p_type_id"), "created_date", now(), "imgs", imgs);
                reviews.add(r);
                return obj(review(r, lang));
            }
            case "POST station": {
                String id = str(body, "st_id");
                JsonObject s = id == null ? null : need(find(stations, "st_id", id));
                if (s == null) stations.add(s = o("st_id", String.valueOf(next()), "plugs", new JsonArray(), "rating", 0));
                String img = str(body, "station_img");
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    JsonElement v = e.getValue();
                    if (!e.getKey().equals("PlugMapping") && !e.getKey().equals("st_id") && !e.getKey().equals("station_img") && !v.isJsonNull())
                        s.add(e.getKey(), v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() ? new JsonPrimitive(v.getAsString().trim()) : v);
                }
                if (img != null && !img.isEmpty() && !img.equals(str(s, "station_img"))) {
                    s.addProperty("station_img", img.length() < 200 ? img : save("station", img));
                    if (img.length() >= 200) photos.add(o("id_img", photos.size() + 1, "st_id", s.get("st_id"), "img_path", s.get("station_img")));
                }
                JsonArray plugs = s.getAsJsonArray("plugs");
                if (body.has("PlugMapping")) for (JsonObject pm : all(body.getAsJsonArray("PlugMapping"))) {
                    JsonObject old = str(pm, "p_mapping_id") == null ? null : find(plugs, "p_mapping_id", str(pm, "p_mapping_id"));
                    boolean del = pm.entrySet().stream().anyMatch(e -> e.getValue().isJsonPrimitive()
                            && e.getValue().getAsJsonPrimitive().isBoolean() && e.getValue().getAsBoolean());
                    if (old == null && !del) plugs.add(old = o("p_mapping_id", next()));
                    if (old != null && del) plugs.remove(old);
                    else if (old != null) for (String k : new String[]{"p_type_id", "power", "qty"}) old.add(k, pm.get(k));
                }
                return obj(station(normalize(s), lang));
            }
        }
        if (m.equals("DELETE") && p.startsWith("favorite/")) {
            String id = p.substring(9);
            JsonObject f = need(all(favorites).stream().filter(x -> eq(x, "uid", uid) && (eq(x, "fav_id", id) || eq(x, "st_id", id))).findFirst().orElse(null));
            favorites.remove(f);
            return obj(fav(f, lang, false));
        }
        throw new Status(404, "Not found: " + m + " " + p);
    }

    private JsonObject google(String p, Map<String, String> q) {
        // Any non-empty key is accepted; Google checks that the key is valid and enabled for the
        // API.
        if (q.getOrDefault("key", "").isEmpty())
            return o("error_message", "The provided API key is invalid.", "predictions", new JsonArray(), "routes", new JsonArray(), "status", "REQUEST_DENIED");
        switch (p) {
            case "place/autocomplete/json": {
                String in = q.getOrDefault("input", "").trim().toLowerCase(Locale.ROOT);
                JsonArray pr = new JsonArray();
                for (JsonObject pl : all(places)) {
                    String n = str(pl, "name"), a = str(pl, "addr");
                    // Predictions come only from the seeded places whose name contains the input,
                    // ignoring case, in seed order; an empty input gives ZERO_RESULTS rather than
                    // Google's ranked predictions from its own place data.
                    int i = in.isEmpty() ? -1 : n.toLowerCase(Locale.ROOT).indexOf(in);
                    if (i >= 0) pr.add(o("description", n + ", " + a, "place_id", pl.get("place_id"), "structured_formatting",
                            o("main_text", n, "main_text_matched_substrings", arr(o("length", in.length(), "offset", i)), "secondary_text", a)));
                }
                return o("predictions", pr, "status", pr.size() == 0 ? "ZERO_RESULTS" : "OK");
            }
            case "place/details/json": {
                JsonObject pl = find(places, "place_id", q.containsKey("placeid") ? q.get("placeid") : q.get("place_id"));
                if (pl == null) return o("status", "NOT_FOUND");
                double la = pl.get("lat").getAsDouble(), ln = pl.get("lng").getAsDouble();
                // The viewport is a fixed box 0.0027 degrees each way around the place, not one
                // sized to the place as Google returns it.
                return o("result", o("place_id", pl.get("place_id"), "name", pl.get("name"), "formatted_address", pl.get("addr"),
                        "geometry", o("location", ll(la, ln), "viewport", o("northeast", ll(la + .0027, ln + .0027), "southwest", ll(la - .0027, ln - .0027)))), "status", "OK");
            }
            case "directions/json": {
                // Origin and destination must be "lat,lng" pairs; an address or place name gives
                // NOT_FOUND here, while Google geocodes it.
                double[] a = latLng(q.get("origin")), b = latLng(q.get("destination"));
                if (a == null || b == null) return o("geocoded_waypoints", new JsonArray(), "routes", new JsonArray(), "status", "NOT_FOUND");
                StringBuilder pts = new StringBuilder();
                long pla = 0, pln = 0;
                // The route is the straight segment sampled at 11 evenly spaced points (i from 0
                // to 10), encoded as deltas of coordinates times 1e5, not a path along roads.
                for (int i = 0; i <= 10; i++) {
                    long la = Math.round((a[0] + (b[0] - a[0]) * i / 10) * 1e5), ln = Math.round((a[1] + (b[1] - a[1]) * i / 10) * 1e5);
                    enc(pts, la - pla);
                    enc(pts, ln - pln);
                    pla = la;
                    pln = ln;
                }
                // Distance is the great-circle (haversine) length on a 6371 km sphere, and
                // duration assumes a steady 40 km/h, ignoring roads and traffic; for 1000 m, secs
                // = round(1000 / 11.11) = 90 and mins = round(1.5) = 2.
                double r1 = Math.toRadians(a[0]), r2 = Math.toRadians(b[0]), dla = r2 - r1, dln = Math.toRadians(b[1] - a[1]);
                double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(r1) * Math.cos(r2) * Math.sin(dln / 2) * Math.sin(dln / 2);
                int meters = (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))), secs = (int) Math.round(meters / (40000 / 3600.0));
                // Under 30 seconds the rounded minutes would be 0, so the text still reads "1
                // min".
                long mins = Math.max(1, Math.round(secs / 60.0));
                JsonObject dist = o("text", meters < 1000 ? meters + " m" : String.format(Locale.US, "%.1f km", meters / 1000.0), "value", meters),
                        dur = o("text", mins + (mins == 1 ? " min" : " mins"), "value", secs), line = o("points", pts.toString());
                // A single DRIVING step covers the whole leg with one fixed instruction, where
                // Google returns one step per maneuver.
                JsonObject step = o("distance", dist, "duration", dur, "start_location", ll(a[0], a[1]), "end_location", ll(b[0], b[1]),
                        "polyline", line, "travel_mode", "DRIVING", "html_instructions", "Head to the destination");
                JsonObject leg = o("distance", dist, "duration", dur, "start_address", q.get("origin"), "end_address", q.get("destination"),
                        "start_location", ll(a[0], a[1]), "end_location", ll(b[0], b[1]), "steps", arr(step),
                        "traffic_speed_entry", new JsonArray(), "via_waypoint", new JsonArray());
                // Both waypoints report OK with an empty place_id and no types.
                JsonObject wp = o("geocoder_status", "OK", "place_id", "", "types", new JsonArray());
                return o("geocoded_waypoints", arr(wp, wp), "routes", arr(o("bounds", o("northeast", ll(Math.max(a[0], b[0]), Math.max(a[1], b[1])),
                        "southwest", ll(Math.min(a[0], b[0]), Math.min(a[1], b[1]))), "legs", arr(leg), "overview_polyline", line,
                        "summary", "", "warnings", new JsonArray(), "waypoint_order", new JsonArray())), "status", "OK");
            }
        }
        throw new Status(404, "Not found: google/" + p);
    }

    // ---- shapes ----

    private JsonObject item(JsonObject s, String lang) {
        JsonObject o = new JsonObject();
        for (String k : ITEM) o.add(k, s.get(k));
        o.addProperty("station_name", pick(s, "station_name", lang));
        o.addProperty("addr", pick(s, "addr", lang));
        o.add("provider", find(providers, "pv_id", str(s, "pv_id")));
        o.addProperty("plug_desc", all(s.getAsJsonArray("plugs")).stream()
                .map(x -> str(find(plugTypes, "p_type_id", str(x, "p_type_id")), "p_title")).distinct().collect(Collectors.joining(", ")));
        o.addProperty("isFastCharge", s.get("power").getAsDouble() >= 50);
        return o;
    }

    private JsonObject station(JsonObject s, String lang) {
        JsonObject o = s.deepCopy();
        o.remove("plugs");
        item(s, lang).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        o.add("PlugMapping", GSON.toJsonTree(all(s.getAsJsonArray("plugs")).stream().map(this::plug).collect(Collectors.toList())));
        return o;
    }

    private JsonObject plug(JsonObject m) {
        JsonObject t = find(plugTypes, "p_type_id", str(m, "p_type_id"));
        return o("p_mapping_id", m.get("p_mapping_id"), "power", str(m, "power"), "qty", m.get("qty"), "plugTypeMaster", t, "plug_type", t);
    }

    private JsonObject review(JsonObject r, String lang) {
        JsonObject s = find(stations, "st_id", str(r, "st_id"));
        return o("ReviewImg", GSON.toJsonTree(all2(r.getAsJsonArray("imgs")).stream().map(i -> o("img_path", i)).collect(Collectors.toList())), "User", find(users, "uid", str(r, "uid")),
                "car_serve", r.get("car_serve"), "comment", r.get("comment"), "created_date", r.get("created_date"), "isCharge", r.get("isCharge"),
                "power", r.get("power"), "station", s == null ? null : item(s, lang), "PlugTypeMaster", find(plugTypes, "p_type_id", str(r, "p_type_id")));
    }

    private JsonObject fav(JsonObject f, String lang, boolean on) {
        return o("fav_id", f.get("fav_id"), "station", item(find(stations, "st_id", str(f, "st_id")), lang), "fav_status", on);
    }

    private static JsonObject page(Stream<? extends JsonElement> items, Map<String, String> q, String path, int def) {
        List<? extends JsonElement> all = items.collect(Collectors.toList());
        int page = Math.max(1, num(q.get("page"), 1)), limit = Math.max(1, num(q.get("limit"), def)), total = all.size(), pages = (total + limit - 1) / limit;
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(total, page * limit); i++) data.add(all.get(i));
        String l = "/" + path + "?limit=" + limit + "&page=";
        return o("data", data, "statusCode", 200, "success", true,
                "links", o("first", l + 1, "last", pages > 0 ? l + pages : "", "next", page < pages ? l + (page + 1) : "", "previous", page > 1 ? l + (page - 1) : ""),
                "meta", o("currentPage", page, "itemCount", data.size(), "itemsPerPage", limit, "totalItems", total, "totalPages", pages));
    }

    private static JsonObject obj(Object data) {
        if (data instanceof Stream) data = ((Stream<?>) data).collect(Collectors.toList());
        return o("data", data, "statusCode", 200, "success", true);
    }

    // ---- helpers ----

    private int next() { return ++seq; }

    private JsonObject user(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        String uid = h != null && h.startsWith("Bearer ") ? tokens.get(h.substring(7).trim()) : null;
        if (uid == null) throw new Status(401, "Unauthorized");
        return need(find(users, "uid", uid));
    }

    private void update(JsonObject u, JsonObject body) {
        for (String k : new String[]{"uid", "display_name", "email", "tel", "car", "avatar"}) {
            String v = str(body, k);
            if (v != null) u.addProperty(k, k.equals("avatar") && v.length() >= 200 ? save("avatar", v) : v);
        }
    }

    private String save(String dir, String base64) {
        String path = dir + "/" + next() + ".jpg";
        files.put(path, Base64.getMimeDecoder().decode(base64));
        return path;
    }

    private Stream<JsonObject> live() { return all(stations).stream().filter(s -> !s.get("deleted").getAsBoolean()); }

    private static Stream<JsonObject> newest(JsonArray a) {
        return all(a).stream().sorted(Comparator.comparing((JsonObject x) -> str(x, "created_date")).reversed());
    }

    private static JsonObject normalize(JsonObject s) {
        for (String k : BOOLS) if (!s.has(k)) s.addProperty(k, false);
        for (String k : STRS) if (!s.has(k)) s.addProperty(k, "");
        for (String k : new String[]{"power", "rating", "service_rate", "station_status", "pv_id", "lat", "lng"}) if (!s.has(k)) s.addProperty(k, 0);
        return s;
    }

    private static String pick(JsonObject s, String base, String lang) {
        String th = str(s, base + "_th"), en = str(s, base + "_en"), a = "en".equals(lang) ? en : th, b = "en".equals(lang) ? th : en;
        return a != null && !a.trim().isEmpty() ? a.trim() : b == null ? "" : b.trim();
    }

    private static boolean between(JsonObject s, String k, double[] v) {
        double x = s.get(k).getAsDouble();
        return x >= Math.min(Math.min(v[0], v[1]), Math.min(v[2], v[3])) && x <= Math.max(Math.max(v[0], v[1]), Math.max(v[2], v[3]));
    }

    private static double[] latLng(String s) {
        try {
            String[] p = s.split(",");
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void enc(StringBuilder sb, long v) {
        v = v < 0 ? ~(v << 1) : v << 1;
        for (; v >= 0x20; v >>= 5) sb.append((char) ((0x20 | (v & 0x1f)) + 63));
        sb.append((char) (v + 63));
    }

    private static JsonObject ll(double lat, double lng) { return o("lat", lat, "lng", lng); }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.Date());
    }

    private static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonArray arr(JsonElement... e) {
        JsonArray a = new JsonArray();
        for (JsonElement x : e) a.add(x);
        return a;
    }

    private static List<JsonObject> all(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null) for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    private static List<String> strings(JsonObject o, String k) { return o.has(k) ? all2(o.getAsJsonArray(k)) : new ArrayList<>(); }

    private static List<String> all2(JsonArray a) {
        List<String> l = new ArrayList<>();
        if (a != null) for (JsonElement e : a) l.add(e.getAsString());
        return l;
    }

    private static JsonObject find(JsonArray a, String k, String v) {
        return v == null ? null : all(a).stream().filter(x -> eq(x, k, v)).findFirst().orElse(null);
    }

    private static <T> T need(T t) {
        if (t == null) throw new Status(404, "Not found");
        return t;
    }

    private static boolean eq(JsonObject o, String k, String v) { return v != null && v.equals(str(o, k)); }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(String s, int def) {
        try {
            return s == null ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
