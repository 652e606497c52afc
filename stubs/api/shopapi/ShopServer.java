/*
 * Stand-in for the shop API server the app calls (the real one can't be had), for tests and the
 * start. Plain JDK HTTP server on 127.0.0.1 (ephemeral port): POST /api_app/<name>.php answers the
 * JSON the app parses, GET /api_app/uploads/<file> serves stored images. Every answer is computed
 * from an in-memory Store that seed.json fills and the app's own requests change. Subscriptions stay
 * in force: users start with no days, and a login then answers type "2".
 */
package shopapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShopServer {
    /** Rows per page of every paged list (page_number is zero-based). */
    public static final int PAGE = 4;
    static final String[] PROFILE = {"name", "last_name", "username", "phone", "address", "email",
            "seller_name", "nick_name", "city"};
    static final String[] GOODS = {"id", "name", "description", "photo_name=photo", "price", "discount",
            "date", "seller_name"};
    static final String[] MARKETS = {"id", "name", "last_name", "photo", "seller_name"};

    private static final Store store = new Store();
    private static final Random RND = new Random();
    private static final Map<String, H> HANDLERS = new HashMap<>();
    private static HttpServer server;
    private static String url;
    /** Endpoints (e.g. "login.php") that answer 500, as a failing server does; for test code. */
    public static final Set<String> failing = ConcurrentHashMap.newKeySet();

    interface H {
        Object go(JSONObject q) throws Exception;
    }

    /** Starts the server once (per class loader) and returns its base URL, ending in "/api_app/". */
    public static synchronized String url() throws IOException, JSONException {
        if (server == null) {
            store.load();
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.createContext("/api_app/", ShopServer::exchange);
            s.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "shopapi");
                t.setDaemon(true);
                return t;
            }));
            // Started from a daemon thread, so its dispatcher thread is a daemon too and the JVM can end.
            Thread t = new Thread(s::start, "shopapi-start");
            t.setDaemon(true);
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            server = s;
            url = "http://127.0.0.1:" + s.getAddress().getPort() + "/api_app/";
        }
        return url;
    }

    /** Reloads the seed: every change made by earlier requests is dropped. */
    public static void reset() throws IOException, JSONException {
        synchronized (store) {
            store.load();
        }
        failing.clear();
    }

    /** The store, for test code (e.g. store().user("market1").put("days", 30)). */
    public static Store store() {
        return store;
    }

    private static void exchange(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath().substring("/api_app/".length());
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            H h = HANDLERS.get(path);
            if (failing.contains(path)) throw new IOException("failing: " + path);
            if (path.startsWith("uploads/") && x.getRequestMethod().equals("GET")) {
                Path f = store.dir.resolve(String.valueOf(Paths.get(path.substring(8)).getFileName()));
                if (Files.isRegularFile(f)) {
                    out = Files.readAllBytes(f);
                    type = "image/png";
                } else {
                    code = 404;
                    out = "not found".getBytes();
                    type = "text/plain";
                }
            } else if (h != null && x.getRequestMethod().equals("POST")) {
                String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject q = parse(body, x.getRequestHeaders().getFirst("Content-Type"));
                Object r;
                synchronized (store) {
                    r = h.go(q);
                }
                out = r.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                code = 404;
                out = "not found".getBytes();
                type = "text/plain";
            }
        } catch (Exception e) {
            code = 500;
            out = ("{\"status\":\"error\",\"message\":" + JSONObject.quote(String.valueOf(e)) + "}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    /** A JSON object body as is, a JSON array body as {"rows": [...]}, a form body as strings. */
    static JSONObject parse(String body, String contentType) throws JSONException {
        if (contentType != null && contentType.contains("x-www-form-urlencoded")) {
            JSONObject q = new JSONObject();
            for (String kv : body.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
            return q;
        }
        body = body.trim();
        if (body.startsWith("[")) return new JSONObject().put("rows", new JSONArray(body));
        return body.isEmpty() ? new JSONObject() : new JSONObject(body);
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---- answer building ----

    static JSONObject st(String status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    static JSONObject ok() throws JSONException {
        return st("yes");
    }

    /** Puts one array per key ("out=in" renames) holding that field of every row. */
    static JSONObject cols(JSONObject out, List<JSONObject> rows, String... keys) throws JSONException {
        for (String k : keys) {
            String[] p = k.split("=");
            JSONArray a = new JSONArray();
            for (JSONObject r : rows) a.put(r.opt(p[p.length - 1]));
            out.put(p[0], a);
        }
        return out;
    }

    /** A whole list: status "no" when empty, else the count under "a" and the columns. */
    static JSONObject all(List<JSONObject> rows, String... keys) throws JSONException {
        return rows.isEmpty() ? st("no") : cols(ok().put("a", rows.size()), rows, keys);
    }

    /**
     * One page (PAGE rows) of a list, chosen by the request's page_number. The count of this page
     * goes under countKey; "all" is the number of matching rows, "sum" the rows sent up to and
     * including this page, "flag" 1 once the last row has been sent.
     */
    static JSONObject paged(List<JSONObject> rows, JSONObject q, String countKey, String... keys)
            throws JSONException {
        int n = rows.size(), from = Math.min(n, Math.max(0, q.optInt("page_number")) * PAGE);
        int to = Math.min(n, from + PAGE);
        List<JSONObject> page = rows.subList(from, to);
        return cols(ok().put(countKey, page.size()).put("all", n).put("sum", to).put("flag", to >= n ? 1 : 0),
                page, keys);
    }

    static boolean has(JSONArray a, String v) {
        for (int i = 0; a != null && i < a.length(); i++) if (a.optString(i).equals(v)) return true;
        return false;
    }

    static boolean matches(String key, JSONObject r, String... fields) {
        if (key.isEmpty()) return true;
        for (String f : fields) if (r.optString(f).toLowerCase().contains(key.toLowerCase())) return true;
        return false;
    }

    static List<JSONObject> usersOfType(String type, String key) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject u : store.users)
            if (u.optString("type").equals(type) && matches(key, u, "name", "last_name", "seller_name", "nick_name"))
                l.add(u);
        return l;
    }

    /**
     * The discount (percent, "0" for none) a supermarket gets on a good: the largest of the good's
     * discount groups that hold it or are for all. With sid null (the wholesaler's own view): the
     * largest group of the good.
     */
    static String discount(String cid, String sid) {
        int best = 0;
        for (JSONObject g : store.groups)
            if (g.optString("cid").equals(cid) && (sid == null || g.optBoolean("all") || has(g.optJSONArray("members"), sid)))
                best = Math.max(best, g.optInt("discount"));
        return String.valueOf(best);
    }

    /**
     * Goods matching the request, as rows carrying discount, seller_name and title (category).
     * mid/category null = any; key is matched against the name. The filter chips ("conter" or
     * "filter"): 1 = newest first, 3 = cheapest first, 4 = most expensive first, 5 = discounted
     * goods only, 6 = biggest discount first, 7 = by name; 0 = no filter (store order).
     */
    static List<JSONObject> goods(String mid, String category, String key, int filter, String sid)
            throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject g : store.goods) {
            JSONObject c = Store.byId(store.cats, g.optString("cat")), m = Store.byId(store.users, g.optString("mid"));
            String title = c == null ? "" : c.optString("title");
            if ((mid != null && !mid.equals(g.optString("mid"))) || (category != null && !category.equals(title))
                    || !matches(key, g, "name")) continue;
            JSONObject r = new JSONObject(g.toString()).put("title", title)
                    .put("seller_name", m == null ? "" : m.optString("seller_name"))
                    .put("discount", discount(g.optString("id"), sid));
            if (filter != 5 || !r.optString("discount").equals("0")) l.add(r);
        }
        Comparator<JSONObject> by = switch (filter) {
            case 1 -> Comparator.comparingInt((JSONObject r) -> r.optInt("id")).reversed();
            case 3 -> Comparator.comparingLong(r -> r.optLong("price"));
            case 4 -> Comparator.comparingLong((JSONObject r) -> r.optLong("price")).reversed();
            case 6 -> Comparator.comparingInt((JSONObject r) -> r.optInt("discount")).reversed();
            case 7 -> Comparator.comparing(r -> r.optString("name").toLowerCase());
            default -> null;
        };
        if (by != null) l.sort(by);
        return l;
    }

    /** Categories (in store order) that hold goods of this wholesaler, each with its goods count. */
    static List<JSONObject> catsOf(String mid) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : store.cats) {
            int n = goods(mid, c.optString("title"), "", 0, null).size();
            if (n > 0) l.add(new JSONObject(c.toString()).put("count", n));
        }
        return l;
    }

    /** Sets name, price and description of a good from an add/edit form; false if one is unusable. */
    static boolean fill(JSONObject g, JSONObject q) throws Exception {
        JSONObject c = store.cat(q.optString("title"));
        if (c == null || q.optString("name").isEmpty() || !q.optString("price").matches("\\d+")) return false;
        g.put("cat", c.getString("id")).put("name", q.getString("name")).put("price", q.getString("price"))
                .put("description", q.optString("Description"));
        if (!q.optString("image").isEmpty()) g.put("photo", store.save(q.getString("image")));
        return true;
    }

    static boolean visible(JSONObject post, String sid) {
        return post.optBoolean("all") || has(post.optJSONArray("to"), sid);
    }

    static JSONObject newPost(String mid, String text, boolean all, JSONArray to) throws JSONException {
        JSONObject p = new JSONObject().put("id", Store.nextId(store.posts)).put("mid", mid).put("text", text)
                .put("date", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd")))
                .put("time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")))
                .put("all", all).put("to", to).put("seen", new JSONArray());
        store.posts.add(p);
        return p;
    }

    static JSONObject user(String id) {
        return Store.byId(store.users, id);
    }

    static boolean isType(JSONObject u, String type) {
        return u != null && u.optString("type").equals(type);
    }

    private static void h(String name, H handler) {
        HANDLERS.put(name + ".php", handler);
    }

    // ---- one handler per endpoint the app calls ----
    static {
        h("version_control", q -> ok().put("version", store.version));

        // Sign-up: the profile fields plus username, pass and type (0 supermarket, 1 wholesaler).
        h("sign_in", q -> {
            if (!q.optString("type").matches("[01]") || q.optString("username").isEmpty()
                    || q.optString("pass").isEmpty() || store.user(q.optString("username")) != null) return st("no");
            JSONObject u = new JSONObject();
            for (String k : PROFILE) u.put(k, q.optString(k));
            store.users.add(u.put("id", Store.nextId(store.users)).put("type", q.getString("type"))
                    .put("pass", q.getString("pass")).put("photo", store.defaultPhoto).put("days", 0).put("imei", ""));
            return ok();
        });

        // The account is bound to the first phone (imei) that logs in; another phone gets "full"
        // until logout.php unbinds it. No days left: type "2".
        h("login", q -> {
            JSONObject u = store.user(q.optString("username"));
            if (u == null || !u.optString("pass").equals(q.optString("pass"))) return st("no");
            String imei = q.optString("imei"), bound = u.optString("imei");
            if (bound.isEmpty()) u.put("imei", bound = imei.isEmpty() ? UUID.randomUUID().toString() : imei);
            else if (!bound.equals(imei)) return st("full");
            return ok().put("id", u.getString("id")).put("imei", bound)
                    .put("type", u.optInt("days") > 0 ? u.getString("type") : "2");
        });

        h("code_verify_account", q -> {
            JSONObject u = store.user(q.optString("user"));
            return u == null ? st("no") : ok().put("phone", u.optString("phone")).put("id", u.getString("id"))
                    .put("random", String.valueOf(1000 + RND.nextInt(9000)));
        });

        h("logout", q -> {
            JSONObject u = user(q.optString("id"));
            if (u == null) return st("no");
            u.put("imei", "");
            return ok();
        });

        h("profile", q -> {
            JSONObject u = user(q.optString("id"));
            if (u == null) return st("no");
            JSONObject r = ok().put("photo", u.optString("photo"));
            for (String k : PROFILE) r.put(k, u.optString(k));
            return r;
        });

        h("update_photo_seller", q -> {
            JSONObject u = store.user(q.optString("username"));
            if (u == null || q.optString("image").isEmpty()) return st("error");
            u.put("photo", store.save(q.getString("image")));
            return st("success");
        });

        h("delete_photo_seller", q -> {
            JSONObject u = user(q.optString("sid"));
            if (u == null) return st("no");
            u.put("photo", store.defaultPhoto);
            return ok();
        });

        h("list_account", q -> {
            JSONObject u = user(q.optString("sid"));
            return u == null ? st("no") : cols(ok().put("a", store.plans.size()).put("days", u.optInt("days")),
                    store.plans, "id", "day", "description", "price");
        });

        // Would give the plan's days after a verified payment. The billing stand-in never reports
        // a payment, so there is none to verify and nothing is granted.
        h("set_account", q -> st("no"));

        h("list_front_page_supermatket", q -> {
            String sid = q.optString("sid");
            JSONObject r = ok().put("banner", store.banners.length()).put("photo_banner", store.banners)
                    .put("category", store.cats.size()).put("field", store.front);
            cols(r, store.cats, "name_category=title", "photo_category=photo");
            String[] rows = {"one", "two", "three"};
            for (int i = 0; i < rows.length; i++) {
                List<JSONObject> l = goods(null, store.front.optString(i), "", 1, sid);
                l = l.subList(0, Math.min(PAGE, l.size()));
                String p = rows[i] + "_";
                cols(r.put(rows[i], l.size()), l, p + "id=id", p + "name=name", p + "photo=photo", p + "price=price",
                        p + "seller_name=seller_name", p + "discount=discount");
            }
            return r;
        });

        h("list_search", q -> paged(goods(null, null, q.optString("name"), q.optInt("conter"), q.optString("sid")),
                q, "a", GOODS));

        h("list_commodity_category", q -> paged(goods(null, q.optString("category"), q.optString("key"),
                q.optInt("filter"), q.optString("sid")), q, "a", GOODS));

        h("list_commodity_major_for_seller", q -> paged(goods(q.optString("mid"), q.optString("category"),
                q.optString("key"), q.optInt("filter"), q.optString("sid")), q, "a", GOODS));

        h("list_Commodity_details", q -> {
            JSONObject g = Store.byId(store.goods, q.optString("cid"));
            if (g == null) return st("no");
            JSONObject m = user(g.optString("mid"));
            if (m == null) return st("no");
            return ok().put("cname", g.optString("name")).put("description", g.optString("description"))
                    .put("photo_name", g.optString("photo")).put("price", g.optString("price"))
                    .put("date_shamsi", g.optString("date")).put("phone", m.optString("phone"))
                    .put("mname", m.optString("name") + " " + m.optString("last_name"))
                    .put("nick_name", m.optString("nick_name")).put("seller_name", m.optString("seller_name"))
                    .put("address", m.optString("city") + ", " + m.optString("address"));
        });

        h("list_major", q -> paged(usersOfType("1", q.optString("key")), q, "a",
                "id", "name", "last_name", "photo", "nick_name", "seller_name", "phone"));

        h("list_major_for_seller", q -> {
            JSONObject m = user(q.optString("mid"));
            if (!isType(m, "1")) return st("no");
            List<JSONObject> cats = catsOf(m.getString("id"));
            JSONObject r = paged(goods(m.getString("id"), null, "", 0, q.optString("sid")), q, "commodity",
                    "cid=id", "cname=name", "cTitle=title", "cPrice=price", "cphoto=photo", "cdescription=description",
                    "discount");
            for (String k : new String[]{"name", "last_name", "seller_name", "nick_name", "city", "address", "photo", "phone"})
                r.put("m" + k, m.optString(k));
            return cols(r.put("conter_title", cats.size()), cats, "Title=title", "photo");
        });

        h("list_twit", q -> {
            String sid = q.optString("sid");
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject p : store.posts) {
                JSONObject m = user(p.optString("mid"));
                if (m == null || !visible(p, sid)) continue;
                l.add(new JSONObject().put("tid", p.getString("id")).put("name", m.optString("name"))
                        .put("last_name", m.optString("last_name")).put("photo", m.optString("photo"))
                        .put("flag", has(p.optJSONArray("seen"), sid) ? "1" : "0").put("date", p.optString("date"))
                        .put("time", p.optString("time")).put("text", p.optString("text")));
            }
            return all(l, "tid", "name", "last_name", "photo", "flag", "date", "time", "text");
        });

        h("view_twit", q -> {
            JSONObject p = Store.byId(store.posts, q.optString("tid"));
            String sid = q.optString("sid");
            if (p == null || !visible(p, sid)) return st("no");
            if (!has(p.getJSONArray("seen"), sid)) p.getJSONArray("seen").put(sid);
            return ok();
        });

        // Wholesaler side.
        h("list_category", q -> all(store.cats, "id", "name=title"));

        h("list_category_my_major", q -> {
            List<JSONObject> cats = catsOf(q.optString("mid"));
            JSONObject r = all(cats, "Title=title", "photo");
            for (JSONObject c : cats) r.put(c.getString("title"), c.getInt("count"));
            return r;
        });

        h("list_commodity_major", q -> paged(goods(q.optString("mid"), q.optString("category"), q.optString("key"), 0,
                null), q, "a", "id", "name", "description", "photo_name=photo", "Price=price", "date_shamsi=date", "title"));

        h("list_search_major", q -> paged(goods(q.optString("mid"), null, q.optString("name"), q.optInt("conter"),
                null), q, "a", "id", "name", "description", "photo_name=photo", "price", "title", "date"));

        h("set_commodity", q -> {
            JSONObject g = new JSONObject().put("id", Store.nextId(store.goods)).put("mid", q.optString("mid"))
                    .put("date", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
            if (!isType(user(q.optString("mid")), "1") || q.optString("image").isEmpty() || !fill(g, q))
                return st("error");
            store.goods.add(g);
            return st("success");
        });

        h("update_commodity", q -> {
            JSONObject g = Store.byId(store.goods, q.optString("cid"));
            if (g == null) return st("error");
            JSONObject edited = new JSONObject(g.toString());
            if (!fill(edited, q)) return st("error");
            store.goods.set(store.goods.indexOf(g), edited);
            return st("success");
        });

        h("delete_commodity", q -> {
            JSONObject g = Store.byId(store.goods, q.optString("cid"));
            if (g == null) return st("no");
            store.goods.remove(g);
            store.groups.removeIf(d -> d.optString("cid").equals(g.optString("id")));
            return ok();
        });

        // Discount groups: one per (good, percentage); members are supermarkets, or "all".
        h("list_discount", q -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject d : store.groups) if (d.optString("cid").equals(q.optString("cid"))) l.add(d);
            return all(l, "id", "discount");
        });

        h("set_discount", q -> {
            String cid = q.optString("cid"), pct = q.optString("discount");
            if (Store.byId(store.goods, cid) == null || !pct.matches("[1-9][0-9]?")) return st("no");
            for (JSONObject d : store.groups)
                if (d.optString("cid").equals(cid) && d.optString("discount").equals(pct)) return st("no");
            store.groups.add(new JSONObject().put("id", Store.nextId(store.groups)).put("cid", cid)
                    .put("discount", pct).put("all", false).put("members", new JSONArray()));
            return ok();
        });

        h("delete_discount", q -> store.groups.remove(Store.byId(store.groups, q.optString("did"))) ? ok() : st("no"));

        h("list_discount_seller", q -> {
            JSONObject d = Store.byId(store.groups, q.optString("did"));
            if (d == null) return st("no");
            if (d.optBoolean("all")) return st("all");
            List<JSONObject> l = new ArrayList<>();
            JSONArray members = d.getJSONArray("members");
            for (int i = 0; i < members.length(); i++) if (user(members.getString(i)) != null) l.add(user(members.getString(i)));
            return all(l, "id", "name", "last_name", "photo");
        });

        h("list_seller_for_discount", q -> paged(usersOfType("0", q.optString("key")), q, "a", MARKETS));

        h("check_discount_seller", q -> {
            JSONArray pcts = new JSONArray();
            for (JSONObject d : store.groups)
                if (d.optString("cid").equals(q.optString("cid"))
                        && (d.optBoolean("all") || has(d.optJSONArray("members"), q.optString("sid"))))
                    pcts.put(d.optString("discount"));
            return pcts.length() == 0 ? st("no") : ok().put("discount", pcts);
        });

        // Body: an array of {sid, did, cid, discount}; answers one {sid, status} per entry.
        h("set_discount_seller", q -> {
            JSONArray rows = q.getJSONArray("rows"), r = new JSONArray();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject e = rows.getJSONObject(i);
                JSONObject d = Store.byId(store.groups, e.optString("did"));
                String sid = e.optString("sid");
                boolean fits = d != null && !d.optBoolean("all") && isType(user(sid), "0")
                        && discount(d.getString("cid"), sid).equals("0");
                if (fits) d.getJSONArray("members").put(sid);
                r.put(new JSONObject().put("sid", sid).put("status", fits ? "yes" : "no"));
            }
            return r;
        });

        // The app names the group by good and percentage (no did).
        h("set_discount_all", q -> {
            for (JSONObject d : store.groups)
                if (d.optString("cid").equals(q.optString("cid")) && d.optString("discount").equals(q.optString("discount"))) {
                    d.put("all", true).put("members", new JSONArray());
                    return ok();
                }
            return st("no");
        });

        // Posts from wholesalers to supermarkets.
        h("list_supermarket", q -> all(usersOfType("0", ""), MARKETS));

        // Body: an array of {sid, mid, text}; one post per (mid, text) to all its sids.
        h("set_twit", q -> {
            JSONArray rows = q.getJSONArray("rows"), r = new JSONArray();
            Map<String, JSONArray> to = new LinkedHashMap<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject e = rows.getJSONObject(i);
                boolean fits = isType(user(e.optString("mid")), "1") && isType(user(e.optString("sid")), "0")
                        && !e.optString("text").isEmpty();
                if (fits) to.computeIfAbsent(e.getString("mid") + "\n" + e.getString("text"), k -> new JSONArray())
                        .put(e.getString("sid"));
                r.put(new JSONObject().put("sid", e.optString("sid")).put("status", fits ? "yes" : "no"));
            }
            for (Map.Entry<String, JSONArray> e : to.entrySet()) {
                String[] k = e.getKey().split("\n", 2);
                newPost(k[0], k[1], false, e.getValue());
            }
            return r;
        });

        h("set_twit_all_seller", q -> {
            if (!isType(user(q.optString("mid")), "1") || q.optString("text").isEmpty()) return st("no");
            newPost(q.getString("mid"), q.getString("text"), true, new JSONArray());
            return ok();
        });

        h("list_twit_major", q -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject p : store.posts)
                if (p.optString("mid").equals(q.optString("mid")))
                    l.add(new JSONObject(p.toString()).put("b", String.valueOf(p.getJSONArray("seen").length())));
            return all(l, "id", "date", "time", "text", "b");
        });

        h("delete_twit", q -> store.posts.remove(Store.byId(store.posts, q.optString("tid"))) ? ok() : st("no"));

        h("visit_twit", q -> {
            JSONObject p = Store.byId(store.posts, q.optString("tid"));
            List<JSONObject> l = new ArrayList<>();
            JSONArray seen = p == null ? new JSONArray() : p.getJSONArray("seen");
            for (int i = 0; i < seen.length(); i++) if (user(seen.getString(i)) != null) l.add(user(seen.getString(i)));
            return all(l, "name", "last_name", "photo");
        });
    }
}
