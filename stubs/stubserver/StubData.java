// Stand-in for the app's API server (not the product's server): the state of stubserver.ApiServer.
// It is loaded from data.json (next to this file) and changed in memory while the server runs:
// users, sessions, comments, likes, ratings, wishlists, purchases, notifications and searches.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StubData {

    // the three content letters, in the order of the type ids "0" stories, "1" games, "2" videos
    static final String[] LETTERS = {"s", "g", "v"};
    // the user object's wishlist names for the letters above
    static final String[] WISHLIST_NAMES = {"stories", "games", "videos"};

    final JSONObject root;
    final int pageSize;
    final int commentPageSize;
    final int homeRowSize;
    final List<JSONObject> users = new ArrayList<>();
    final List<JSONObject> items = new ArrayList<>();
    final List<JSONObject> categories = new ArrayList<>();
    final List<JSONObject> packages = new ArrayList<>();
    final List<JSONObject> comments = new ArrayList<>();
    final List<JSONObject> questions = new ArrayList<>();
    final List<JSONObject> notifications = new ArrayList<>();
    final List<JSONObject> countries = new ArrayList<>();
    final List<JSONObject> gifts = new ArrayList<>();
    // search words per type id: type -> word -> count
    final Map<String, Map<String, Integer>> searches = new HashMap<>();
    // like (0) or dislike (1) votes and star ratings, keyed "userId|itemId"
    final Map<String, String> votes = new HashMap<>();
    final Map<String, Integer> ratings = new HashMap<>();
    // redeemed gift codes, keyed "userId|CODE"
    final List<String> redeemed = new ArrayList<>();
    // device id (ANDROID_ID) -> user id of the session opened from that device
    final Map<String, String> sessions = new HashMap<>();
    // QR images made for shared items: item id -> path
    final Map<String, String> qrCodes = new HashMap<>();
    // uploaded avatars: path -> image bytes
    final Map<String, byte[]> uploads = new HashMap<>();
    // messages the server would have mailed (contact form, password reset)
    final List<String> outbox = new ArrayList<>();
    // the user of the last login, register or social login
    String currentUserId = "";
    int nextUserId;
    int nextNotificationId;

    StubData(JSONObject root) throws JSONException {
        this.root = root;
        pageSize = root.optInt("pageSize", 10);
        commentPageSize = root.optInt("commentPageSize", 5);
        homeRowSize = root.optInt("homeRowSize", 8);
        addAll(users, root.optJSONArray("users"));
        addAll(items, root.optJSONArray("items"));
        addAll(categories, root.optJSONArray("categories"));
        addAll(packages, root.optJSONArray("packages"));
        addAll(comments, root.optJSONArray("comments"));
        addAll(questions, root.optJSONArray("questions"));
        addAll(notifications, root.optJSONArray("notifications"));
        addAll(countries, root.optJSONArray("countries"));
        addAll(gifts, root.optJSONArray("gifts"));
        JSONArray seeds = root.optJSONArray("searches");
        for (int i = 0; seeds != null && i < seeds.length(); i++) {
            JSONObject seed = seeds.getJSONObject(i);
            words(seed.optString("type")).put(seed.optString("word"), seed.optInt("count"));
        }
        for (JSONObject user : users) {
            nextUserId = Math.max(nextUserId, Integer.parseInt(user.getString("id")) + 1);
        }
        for (JSONObject notification : notifications) {
            nextNotificationId = Math.max(nextNotificationId, Integer.parseInt(notification.getString("id")) + 1);
        }
    }

    // Reads the data file: the system property stubserver.data, else the copy on the classpath
    // (the build copies stubs/ resources next to the classes), else stubs/stubserver/data.json
    // under the working directory.
    static StubData load() throws IOException, JSONException {
        InputStream in = null;
        String path = System.getProperty("stubserver.data");
        if (path != null && !path.isEmpty()) {
            in = new FileInputStream(path);
        }
        if (in == null) {
            in = StubData.class.getResourceAsStream("data.json");
        }
        if (in == null) {
            File file = new File("stubs/stubserver/data.json");
            if (!file.exists()) {
                throw new IOException("stubserver: data.json not found on the classpath nor at " + file.getAbsolutePath());
            }
            in = new FileInputStream(file);
        }
        try {
            return new StubData(new JSONObject(new String(readAll(in), StandardCharsets.UTF_8)));
        } finally {
            in.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void addAll(List<JSONObject> list, JSONArray array) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
    }

    Map<String, Integer> words(String type) {
        Map<String, Integer> map = searches.get(type);
        if (map == null) {
            map = new LinkedHashMap<>();
            searches.put(type, map);
        }
        return map;
    }

    // ---- text in the request's language ----

    // the "<field>_ar" value in Arabic when there is one, else "<field>"
    static String text(JSONObject object, String field, String lang) {
        if ("ar".equals(lang)) {
            String arabic = object.optString(field + "_ar", "");
            if (!arabic.isEmpty()) {
                return arabic;
            }
        }
        return object.optString(field, "");
    }

    String message(String key, String lang) {
        JSONObject messages = root.optJSONObject("messages");
        JSONObject entry = messages == null ? null : messages.optJSONObject(key);
        if (entry == null) {
            return key;
        }
        String value = entry.optString(lang, "");
        return value.isEmpty() ? entry.optString("en", key) : value;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    // ---- users ----

    JSONObject userById(String id) {
        for (JSONObject user : users) {
            if (user.optString("id").equals(id)) {
                return user;
            }
        }
        return null;
    }

    // the user named by id, else the one of the current session (for calls that name no user, such
    // as the games catalogue's list)
    JSONObject userOrSession(String id) {
        JSONObject user = id == null ? null : userById(id);
        return user != null ? user : userById(currentUserId);
    }

    JSONObject userByLogin(String login) {
        for (JSONObject user : users) {
            if (!login.isEmpty() && (user.optString("login").equalsIgnoreCase(login)
                    || user.optString("email").equalsIgnoreCase(login))) {
                return user;
            }
        }
        return null;
    }

    JSONObject userBySocialId(String field, String socialId) {
        for (JSONObject user : users) {
            if (!socialId.isEmpty() && user.optString(field).equals(socialId)) {
                return user;
            }
        }
        return null;
    }

    JSONObject guest() {
        for (JSONObject user : users) {
            if (user.optBoolean("guest")) {
                return user;
            }
        }
        return null;
    }

    static boolean isGuest(JSONObject user) {
        return user == null || user.optBoolean("guest");
    }

    void openSession(JSONObject user, String deviceId) {
        currentUserId = user.optString("id");
        if (deviceId != null && !deviceId.isEmpty()) {
            sessions.put(deviceId, currentUserId);
        }
    }

    static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    static boolean contains(JSONArray array, String value) {
        return strings(array).contains(value);
    }

    static void remove(JSONArray array, String value) {
        for (int i = array.length() - 1; i >= 0; i--) {
            if (array.optString(i).equals(value)) {
                array.remove(i);
            }
        }
    }

    // days left of a package for a user (0 when none)
    static int packageDays(JSONObject user, String packageId) {
        JSONObject days = user == null ? null : user.optJSONObject("packages");
        return days == null ? 0 : days.optInt(packageId, 0);
    }

    // the items a user owns (bought), of one letter or of all letters when letter is null
    List<JSONObject> owned(JSONObject user, String letter) {
        List<JSONObject> list = new ArrayList<>();
        List<String> ids = strings(user == null ? null : user.optJSONArray("purchases"));
        for (JSONObject item : items) {
            if (ids.contains(item.optString("id")) && (letter == null || item.optString("type").equals(letter))) {
                list.add(item);
            }
        }
        return list;
    }

    List<JSONObject> wishlist(JSONObject user, String letter) {
        List<JSONObject> list = new ArrayList<>();
        List<String> ids = strings(user == null ? null : user.optJSONArray("wishlist"));
        for (JSONObject item : items) {
            if (ids.contains(item.optString("id")) && (letter == null || item.optString("type").equals(letter))) {
                list.add(item);
            }
        }
        return list;
    }

    // "id|id|..." of a list of items, "0" when empty (the app counts "0" as none)
    static String pipeList(List<JSONObject> list) {
        StringBuilder text = new StringBuilder();
        for (JSONObject item : list) {
            if (text.length() > 0) {
                text.append('|');
            }
            text.append(item.optString("id"));
        }
        return text.length() == 0 ? "0" : text.toString();
    }

    // The user object the login, register, social login and profile parsers read.
    JSONObject userObject(JSONObject user, String lang) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("id", user.optString("id"));
        data.put("uname", user.optString("uname"));
        data.put("email", user.optString("email"));
        data.put("avatar", user.optString("avatar"));
        data.put("utype", user.optString("utype"));
        data.put("birthday", user.optString("birthday"));
        JSONObject country = country(user.optString("country"));
        data.put("country", country == null ? "" : text(country, "name", lang));
        data.put("shcountry", user.optString("country"));
        data.put("gender", user.optString("gender"));
        data.put("isgift", user.optBoolean("isgift") ? "1" : "0");

        // Purchases: "id|id" lists keyed by content letter (read by the lists) and by package
        // list "pk" (read by the details screen); every key is present, possibly empty.
        JSONObject purchases = new JSONObject();
        List<JSONObject> bought = owned(user, null);
        for (JSONObject item : items) {
            String[] keys = {item.optString("type"), item.optString("pk")};
            for (String key : keys) {
                if (!key.isEmpty() && !purchases.has(key)) {
                    purchases.put(key, "");
                }
            }
        }
        for (JSONObject item : bought) {
            String[] keys = {item.optString("type"), item.optString("pk")};
            for (String key : keys) {
                if (!key.isEmpty()) {
                    String list = purchases.optString(key, "");
                    purchases.put(key, list.isEmpty() ? item.optString("id") : list + "|" + item.optString("id"));
                }
            }
        }
        data.put("purchases", purchases);

        // days left per package, keyed "p<id>"
        JSONObject pkgsdays = new JSONObject();
        int subscriptions = 0;
        for (JSONObject pack : packages) {
            int days = packageDays(user, pack.optString("id"));
            pkgsdays.put("p" + pack.optString("id"), "" + days);
            if (user.optJSONObject("packages") != null && user.optJSONObject("packages").has(pack.optString("id"))) {
                subscriptions++;
            }
        }
        data.put("pkgsdays", pkgsdays);
        data.put("storiescnt", owned(user, "s").size());
        data.put("gamescnt", owned(user, "g").size());
        data.put("videoscnt", owned(user, "v").size());
        data.put("subscriberscnt", subscriptions);
        data.put("wishlistcnt", wishlist(user, null).size());

        JSONObject privilege = new JSONObject();
        List<String> granted = strings(user.optJSONArray("privileges"));
        for (String name : strings(root.optJSONArray("privilegeNames"))) {
            JSONObject entry = new JSONObject();
            entry.put("authorized", granted.contains(name));
            privilege.put(name, entry);
        }
        data.put("privilege", privilege);

        JSONObject wishlist = new JSONObject();
        for (int i = 0; i < LETTERS.length; i++) {
            wishlist.put(WISHLIST_NAMES[i], pipeList(wishlist(user, LETTERS[i])));
        }
        data.put("wishlist", wishlist);
        return data;
    }

    // ---- items ----

    JSONObject item(String id) {
        for (JSONObject item : items) {
            if (item.optString("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    List<JSONObject> itemsOf(String letter) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : items) {
            if (letter == null || item.optString("type").equals(letter)) {
                list.add(item);
            }
        }
        return list;
    }

    static List<String> packageIds(JSONObject item) {
        List<String> list = new ArrayList<>();
        for (String id : item.optString("pk").split(",")) {
            if (!id.trim().isEmpty()) {
                list.add(id.trim());
            }
        }
        return list;
    }

    JSONObject category(String id) {
        for (JSONObject category : categories) {
            if (category.optString("id").equals(id)) {
                return category;
            }
        }
        return null;
    }

    JSONObject pack(String id) {
        for (JSONObject pack : packages) {
            if (pack.optString("id").equals(id)) {
                return pack;
            }
        }
        return null;
    }

    JSONObject country(String code) {
        for (JSONObject country : countries) {
            if (country.optString("code").equalsIgnoreCase(code)) {
                return country;
            }
        }
        return null;
    }

    // average stars of an item (seed ratings plus those given while running)
    double rate(JSONObject item) {
        double sum = item.optDouble("rate", 0) * item.optInt("rates", 0);
        int count = item.optInt("rates", 0);
        String suffix = "|" + item.optString("id");
        for (Map.Entry<String, Integer> entry : ratings.entrySet()) {
            if (entry.getKey().endsWith(suffix)) {
                sum += entry.getValue();
                count++;
            }
        }
        return count == 0 ? 0 : sum / count;
    }

    List<JSONObject> commentsOf(String itemId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject comment : comments) {
            if (comment.optString("post").equals(itemId)) {
                list.add(comment);
            }
        }
        return list;
    }

    List<JSONObject> notificationsOf(String userId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject notification : notifications) {
            if (notification.optString("to").equals(userId)) {
                list.add(0, notification);
            }
        }
        return list;
    }

    JSONObject addNotification(String to, String from, String message, String lang, String type) throws JSONException {
        JSONObject notification = new JSONObject();
        notification.put("id", "" + nextNotificationId++);
        notification.put("to", to);
        notification.put("id_user", from);
        notification.put("message", message);
        notification.put("lang", lang);
        notification.put("dir", "ar".equals(lang) ? "rtl" : "ltr");
        notification.put("msgtp", type);
        notification.put("tstmp", System.currentTimeMillis() / 1000);
        notifications.add(notification);
        return notification;
    }
}
