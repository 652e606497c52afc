package shopapi;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-memory store of the shop API stand-in (see ShopServer), filled from seed.json and changed by
 * the app's requests. Rows are the seed's JSONObjects; ids are decimal strings.
 */
public final class Store {
    String version, defaultPhoto;
    List<JSONObject> users, cats, goods, groups, posts, plans;
    JSONArray banners, front;
    /** Folder served under uploads/: copies of the seed images plus uploaded ones. */
    Path dir;
    private final AtomicInteger uploads = new AtomicInteger();

    /** (Re)loads the seed. Subscription days are never taken from the seed: everyone starts with none. */
    synchronized void load() throws IOException, JSONException {
        JSONObject s = new JSONObject(new String(resource("seed.json").readAllBytes(), StandardCharsets.UTF_8));
        version = s.getString("version");
        defaultPhoto = s.getString("default_photo");
        users = list(s.getJSONArray("users"));
        for (JSONObject u : users) u.put("days", 0).put("imei", "");
        cats = list(s.getJSONArray("categories"));
        goods = list(s.getJSONArray("goods"));
        groups = list(s.getJSONArray("discounts"));
        posts = list(s.getJSONArray("posts"));
        plans = list(s.getJSONArray("plans"));
        banners = s.getJSONArray("banners");
        front = s.getJSONArray("front");
        if (dir == null) {
            dir = Files.createTempDirectory("shopapi-uploads");
            JSONArray images = s.getJSONArray("images");
            for (int i = 0; i < images.length(); i++) {
                try (InputStream in = resource("uploads/" + images.getString(i))) {
                    Files.copy(in, dir.resolve(images.getString(i)));
                }
            }
        }
    }

    /** The record of the user with this username (test code may set its "days"), or null. */
    public synchronized JSONObject user(String username) {
        for (JSONObject u : users) if (u.optString("username").equals(username)) return u;
        return null;
    }

    static JSONObject byId(List<JSONObject> rows, String id) {
        for (JSONObject r : rows) if (r.optString("id").equals(id)) return r;
        return null;
    }

    static String nextId(List<JSONObject> rows) {
        int max = 0;
        for (JSONObject r : rows) max = Math.max(max, r.optInt("id"));
        return String.valueOf(max + 1);
    }

    JSONObject cat(String title) {
        for (JSONObject c : cats) if (c.optString("title").equals(title)) return c;
        return null;
    }

    /** Decodes a base64 "image" field into a new file under uploads/ and returns its name. */
    String save(String base64) throws IOException {
        byte[] bytes = Base64.getMimeDecoder().decode(base64);
        String name = "up" + uploads.incrementAndGet() + ".png";
        Files.write(dir.resolve(name), bytes);
        return name;
    }

    static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = Store.class.getResourceAsStream(name);
        if (in == null) throw new IOException("missing resource shopapi/" + name);
        return in;
    }
}
