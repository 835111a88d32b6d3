// Stand-in for the app's API server (not the product's server): answers the app's POST calls.
// Each call is told apart by the app's own ApiConstants (action key and value, or the type / page /
// platform key of the calls that have no action), and each answer is computed from StubData and
// the request, inside the envelope ApiRequester reads: result.error_no ("0" = success),
// result.error (the message) and the top-level url that relative paths are prefixed with.
package stubserver;

import com.lornevia.lornevia.public_package.cache.ApiConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Actions {

    private final StubData data;
    private final String url;

    Actions(StubData data, String url) {
        this.data = data;
        this.url = url;
    }

    // One POST call: its form parameters and the language they ask for.
    static class Request {
        final Map<String, String> params;
        final String lang;

        Request(Map<String, String> params) {
            this.params = params;
            String[] languageKeys = {ApiConstants.LANGUAGE_KEY, ApiConstants.LANG_KEY, ApiConstants.KEY_LANG,
                    ApiConstants.KEY_LANGUAGE, ApiConstants.LANGUAGE_PARAM, ApiConstants.PARAM_LANGUAGE,
                    ApiConstants.PARAM_LANG, ApiConstants.PARAM_USER_TYPE, ApiConstants.PARAM_APP_TYPE};
            String found = "en";
            for (String key : languageKeys) {
                if (key != null && ApiConstants.LANG_AR.equals(params.get(key))) {
                    found = "ar";
                }
            }
            lang = found;
        }

        String get(String key) {
            String value = key == null ? null : params.get(key);
            return value == null ? "" : value;
        }

        boolean has(String key) {
            return key != null && params.containsKey(key);
        }

        boolean is(String key, String value) {
            return key != null && value != null && params.containsKey(key) && value.equals(params.get(key));
        }

        int number(String key, int fallback) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    // An answer: error number, message and data (any JSON value, or null for none).
    static class Answer {
        final String errorNo;
        final String message;
        final Object data;
        String base;

        Answer(String errorNo, String message, Object data) {
            this.errorNo = errorNo;
            this.message = message;
            this.data = data;
        }
    }

    private Answer ok(Request r, Object value) {
        return new Answer("0", data.message("ok", r.lang), value);
    }

    private Answer ok(Request r, String messageKey, Object value) {
        return new Answer("0", data.message(messageKey, r.lang), value);
    }

    private Answer error(Request r, String messageKey) {
        return new Answer("1", data.message(messageKey, r.lang), null);
    }

    // Handles one call and returns the JSON text of the answer.
    String handle(Map<String, String> params) {
        Request r = new Request(params);
        Answer answer;
        try {
            synchronized (data) {
                answer = dispatch(r);
            }
        } catch (Exception e) {
            answer = new Answer("2", data.message("server_error", r.lang) + ": " + e, null);
        }
        try {
            JSONObject result = new JSONObject();
            result.put(ApiConstants.ERROR_NO_KEY, answer.errorNo);
            result.put(ApiConstants.ERROR_KEY, answer.message);
            JSONObject body = new JSONObject();
            body.put(ApiConstants.RESULT_KEY, result);
            body.put("url", answer.base != null ? answer.base : url);
            if (answer.data != null) {
                body.put("data", answer.data);
            }
            return body.toString();
        } catch (JSONException e) {
            return "{\"" + ApiConstants.RESULT_KEY + "\":{\"" + ApiConstants.ERROR_NO_KEY + "\":\"2\",\""
                    + ApiConstants.ERROR_KEY + "\":\"server error\"},\"url\":\"" + url + "\"}";
        }
    }

    // Chooses the handler. Calls that share an action value are told apart by the type id or by a
    // parameter only one of them sends, so the more specific checks come first.
    private Answer dispatch(Request r) throws JSONException {
        // ---- session and account ----
        if (r.is(ApiConstants.PARAM_DEVICE_TYPE, ApiConstants.DEVICE_TYPE) && r.has(ApiConstants.PARAM_LOGIN_TYPE)) {
            return login(r, ApiConstants.PARAM_LOGIN_TYPE, ApiConstants.PARAM_SOCIAL_ID, ApiConstants.PARAM_EMAIL,
                    ApiConstants.PARAM_PASSWORD, ApiConstants.PARAM_ANDROID_ID);
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.LOGIN)) {
            return login(r, ApiConstants.LOGIN_TYPE, ApiConstants.SOCIAL_MEDIA_ID, ApiConstants.USERNAME,
                    ApiConstants.PASSWORD, ApiConstants.DEVICE_ID);
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.SOCIAL_LOGIN_ACTION)) {
            return socialLogin(r);
        }
        if (r.is(ApiConstants.KEY_ACTION, ApiConstants.ACTION_REGISTER)) {
            return register(r);
        }
        if (r.is(ApiConstants.KEY_ACTION, ApiConstants.ACTION_LOGOUT)) {
            return logout(r);
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.ACTION_UPDATE_PROFILE)) {
            return updateProfile(r);
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.CHANGE_PASSWORD)) {
            return changePassword(r);
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.FORGET_PASSWORD)) {
            return forgetPassword(r);
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.GIFT_ACTION)) {
            return gift(r);
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.SLIDER_ACTION)) {
            return slider(r);
        }

        // ---- notifications (the delete call has no action: platform key) ----
        if (r.is(ApiConstants.PLATFORM_KEY, ApiConstants.PLATFORM_ANDROID) && r.has(ApiConstants.NOTIFICATION_ID_KEY)) {
            return deleteNotification(r);
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.ACTION_SEND_NOTIFICATION) && r.has(ApiConstants.MESSAGE_KEY)) {
            return sendNotification(r);
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.ACTION_LIST_NOTIFICATION_TYPES)) {
            return notificationTypes(r);
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.NOTIFICATIONS_ACTION) && r.has(ApiConstants.USER_TOKEN_KEY)) {
            return notificationList(r);
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.NOTIFICATION_ACTION)) {
            return notificationCount(r);
        }

        // ---- lists of items, by type id ----
        if (r.is(ApiConstants.KEY_ACTION, ApiConstants.ACTION_ITEMS) && r.is(ApiConstants.KEY_ITEMS_USER_ID, "0")) {
            return list(r, "0", ApiConstants.KEY_ITEMS_PAGE, ApiConstants.KEY_ITEMS_FREE, ApiConstants.KEY_ITEMS_NEW,
                    ApiConstants.KEY_ITEMS_CATEGORIES, ApiConstants.KEY_ITEMS_SEARCH, ApiConstants.KEY_ITEMS_USER_TOKEN, null);
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.GAMES_ACTION) && r.is(ApiConstants.GAMES_LANGUAGE_KEY, "1")) {
            return list(r, "1", ApiConstants.PAGE_KEY, ApiConstants.FREE_KEY, ApiConstants.NEW_KEY,
                    ApiConstants.CATEGORIES_KEY, ApiConstants.SEARCH_KEY, null, null);
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.ACTION_VIDEO_LIST) && r.is(ApiConstants.VIDEO_LIST_TYPE_KEY, "2")) {
            return list(r, "2", ApiConstants.VIDEO_LIST_PAGE_KEY, ApiConstants.VIDEO_LIST_FREE_KEY, ApiConstants.VIDEO_LIST_NEW_KEY,
                    ApiConstants.VIDEO_LIST_CATEGORIES_KEY, ApiConstants.VIDEO_LIST_SEARCH_KEY, ApiConstants.VIDEO_LIST_USER_KEY, null);
        }
        if (r.is(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_STORES) && r.is(ApiConstants.PARAM_STORES_TYPE, "3")) {
            return list(r, "3", ApiConstants.PARAM_STORES_PAGE, null, null,
                    ApiConstants.PARAM_STORES_CATEGORIES, ApiConstants.PARAM_STORES_KEYWORD, ApiConstants.PARAM_STORES_USER, null);
        }
        if (r.is(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_POSTS) && r.is(ApiConstants.PARAM_POSTS_TYPE, "4")) {
            return list(r, "4", ApiConstants.PARAM_POSTS_PAGE, null, null,
                    ApiConstants.PARAM_POSTS_CATEGORIES, ApiConstants.PARAM_POSTS_KEYWORD, ApiConstants.PARAM_POSTS_USER, null);
        }
        if (r.is(ApiConstants.KEY_ACTION, ApiConstants.ACTION_VIDEO_LIST) && r.is(ApiConstants.KEY_VIDEO_TYPE, "5")) {
            return list(r, "5", ApiConstants.KEY_PAGE, null, null,
                    ApiConstants.KEY_CATEGORIES, ApiConstants.KEY_KEYWORD, ApiConstants.KEY_USER_ID, null);
        }
        if (r.is(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_PACKAGE_ITEMS) && r.is(ApiConstants.PARAM_CATEGORY, "6")) {
            return list(r, "6", ApiConstants.PARAM_PAGE, null, null,
                    null, ApiConstants.PARAM_SEARCH_TEXT, ApiConstants.PARAM_USER_ID, ApiConstants.PARAM_CONTENT_TYPES);
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.WISHLIST_ACTION) && r.is(ApiConstants.CONTENT_TYPE_KEY, "7")) {
            return list(r, "7", ApiConstants.PAGE_KEY, null, null,
                    null, ApiConstants.SEARCH_KEY, ApiConstants.TOKEN_KEY, ApiConstants.FILTER_KEY);
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.SEARCH_ACTION) && r.is(ApiConstants.CATEGORY_KEY, "8")) {
            return list(r, "8", ApiConstants.PAGE_KEY, null, null,
                    null, ApiConstants.QUERY_KEY, null, ApiConstants.FILTER_KEY);
        }

        // ---- counts, top ten, top searches ----
        if (r.is(ApiConstants.KEY_ACTION, ApiConstants.ACTION_ITEM_COUNT) && r.is(ApiConstants.KEY_COUNT_USER_ID, "0")) {
            return count(r, "0");
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.COUNT_ACTION) && r.is(ApiConstants.COUNT_LANGUAGE_KEY, "1")) {
            return count(r, "1");
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.ACTION_VIDEO_COUNT) && r.is(ApiConstants.VIDEO_COUNT_TYPE_KEY, "2")) {
            return count(r, "2");
        }
        if (r.is(ApiConstants.KEY_ACTION, ApiConstants.ACTION_TOP_SEEN) && r.is(ApiConstants.KEY_TOP_SEEN_USER_ID, "0")) {
            return topTen(r, "0", r.get(ApiConstants.KEY_TOP_SEEN_MODE));
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.TOP_SEEN_ACTION) && r.is(ApiConstants.TOP_SEEN_LANGUAGE_KEY, "1")) {
            return topTen(r, "1", r.get(ApiConstants.TOP_SEEN_MODE_KEY));
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.ACTION_TOP_TEN) && r.is(ApiConstants.TOP_TEN_TYPE_KEY, "2")) {
            return topTen(r, "2", r.get(ApiConstants.TOP_TEN_MODE_KEY));
        }
        if (r.is(ApiConstants.KEY_ACTION, ApiConstants.ACTION_TOP_SEARCH) && r.is(ApiConstants.KEY_TOP_SEARCH_USER_ID, "0")) {
            return topSearch(r, "0");
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.TOP_SEARCH_ACTION) && r.is(ApiConstants.TOP_SEARCH_TYPE_KEY, "1")) {
            return topSearch(r, "1");
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.ACTION_TOP_SEARCH) && r.is(ApiConstants.TOP_SEARCH_TYPE_KEY, "2")) {
            return topSearch(r, "2");
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.TOP_SEARCH_ACTION) && r.is(ApiConstants.TOP_SEARCH_CATEGORY_KEY, "8")) {
            return topSearch(r, "8");
        }

        // ---- categories ----
        if (r.is(ApiConstants.KEY_ACTION, ApiConstants.ACTION_CATEGORIES) && r.is(ApiConstants.KEY_CATEGORIES_USER_ID, "0")) {
            return categories(r, "0", null);
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.CATEGORIES_ACTION) && r.is(ApiConstants.CATEGORY_LANGUAGE_KEY, "1")) {
            return categories(r, "1", null);
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.ACTION_CATEGORIES) && r.is(ApiConstants.CATEGORIES_TYPE_KEY, "2")) {
            return categories(r, "2", null);
        }
        if (r.is(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_CATEGORIES)
                && (r.is(ApiConstants.PARAM_CATEGORIES_TYPE, "3") || r.is(ApiConstants.PARAM_CATEGORIES_TYPE, "4"))) {
            return categories(r, r.get(ApiConstants.PARAM_CATEGORIES_TYPE), r.get(ApiConstants.PARAM_CATEGORIES_USER));
        }
        if (r.is(ApiConstants.KEY_ACTION, ApiConstants.ACTION_CATEGORY_LIST) && r.is(ApiConstants.KEY_CATEGORY_TYPE, "5")) {
            return categories(r, "5", r.get(ApiConstants.KEY_CATEGORY_USER_ID));
        }

        // ---- search suggestions ----
        if (r.is(ApiConstants.KEY_ACTION, ApiConstants.ACTION_SUGGESTIONS) && r.is(ApiConstants.KEY_SUGGESTIONS_USER_ID, "0")) {
            return suggestions(r, "0", r.get(ApiConstants.KEY_SUGGESTIONS_TEXT));
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.SUGGESTIONS_ACTION) && r.is(ApiConstants.SUGGEST_LANGUAGE_KEY, "1")) {
            return suggestions(r, "1", r.get(ApiConstants.SUGGEST_QUERY_KEY));
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.ACTION_SEARCH_SUGGESTIONS) && r.is(ApiConstants.SUGGESTIONS_TYPE_KEY, "2")) {
            return suggestions(r, "2", r.get(ApiConstants.SUGGESTIONS_TEXT_KEY));
        }
        if (r.is(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_SEARCH_SUGGESTIONS) && r.is(ApiConstants.PARAM_SEARCH_TYPE, "3")) {
            return suggestions(r, "3", r.get(ApiConstants.PARAM_SEARCH_TEXT));
        }
        if (r.is(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_SUGGESTIONS) && r.is(ApiConstants.PARAM_SUGGESTIONS_TYPE, "4")) {
            return suggestions(r, "4", r.get(ApiConstants.PARAM_SUGGESTIONS_TEXT));
        }
        if (r.is(ApiConstants.KEY_ACTION, ApiConstants.ACTION_SEARCH_SUGGEST) && r.is(ApiConstants.KEY_SUGGEST_TYPE, "5")) {
            return suggestions(r, "5", r.get(ApiConstants.KEY_SUGGEST_QUERY));
        }
        if (r.is(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_SEARCH_SUGGESTIONS) && r.is(ApiConstants.PARAM_SUGGEST_CATEGORY, "6")) {
            return suggestions(r, "6", r.get(ApiConstants.PARAM_SUGGEST_TEXT));
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.SUGGEST_ACTION) && r.is(ApiConstants.SUGGEST_TYPE_KEY, "7")) {
            return suggestions(r, "7", r.get(ApiConstants.SUGGEST_QUERY_KEY));
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.SUGGEST_ACTION) && r.is(ApiConstants.SUGGEST_CATEGORY_KEY, "8")) {
            return suggestions(r, "8", r.get(ApiConstants.SUGGEST_QUERY_KEY));
        }
        if (r.is(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_MY_PACKAGES)) {
            return myPackages(r);
        }

        // ---- item details ----
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.WISHLIST_ACTION) && r.has(ApiConstants.POST_ID_KEY_WISHLIST)) {
            return toggleWishlist(r);
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.DETAILS_ACTION)) {
            return details(r);
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.COMMENT_ACTION) && r.has(ApiConstants.COMMENT_KEY_COMMENT)) {
            return addComment(r);
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.COMMENTS_ACTION)) {
            return comments(r);
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.LIKE_ACTION)) {
            return like(r);
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.RATE_ACTION)) {
            return rate(r);
        }
        if (r.is(ApiConstants.ACTION_KEY, ApiConstants.PLAY_ACTION)) {
            return play(r);
        }

        // ---- contact and questions ----
        if (r.is(ApiConstants.KEY_ACTION, ApiConstants.ACTION_SEND_MESSAGE)) {
            return sendMessage(r);
        }
        if (r.is(ApiConstants.KEY_ACTION, ApiConstants.ACTION_CONTACT_INFO)) {
            return contactInfo(r);
        }
        if (r.is(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_QUESTIONS_LIST) && r.has(ApiConstants.PARAM_PAGE)) {
            return questions(r);
        }
        if (r.is(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_QUESTIONS_COUNT)) {
            return ok(r, data.questions.size());
        }

        // ---- calls without an action ----
        if (r.is(ApiConstants.TYPE_KEY, ApiConstants.TYPE_HOME)) {
            return home(r);
        }
        if (r.is(ApiConstants.TYPE_KEY, ApiConstants.COUNTRY_TYPE)) {
            return countries(r);
        }
        if (r.is(ApiConstants.TYPE_KEY, ApiConstants.SHARE_TYPE)) {
            return share(r);
        }
        if (r.is(ApiConstants.PAGE_KEY, ApiConstants.PAGE_VALUE)) {
            return intro(r);
        }
        return error(r, "unknown_request");
    }

    // ---------------------------------------------------------------- session and account

    private Answer login(Request r, String typeKey, String socialKey, String userKey, String passwordKey,
                         String deviceKey) throws JSONException {
        String type = r.get(typeKey);
        String socialId = r.get(socialKey);
        String login = r.get(userKey).trim();
        String password = r.get(passwordKey);
        JSONObject user;
        if (type.equals(ApiConstants.GOOGLE)) {
            user = data.userBySocialId("google", socialId);
        } else if (type.equals(ApiConstants.FCB)) {
            user = data.userBySocialId("facebook", socialId);
        } else if (login.equals(ApiConstants.DEFAULT_EMAIL) && password.equals(ApiConstants.DEFAULT_PASSWORD)) {
            // the default credentials the splash signs in with when nothing is stored
            user = data.guest();
        } else {
            user = data.userByLogin(login);
            if (user != null && !user.optString("password").equals(password)) {
                user = null;
            }
        }
        if (user == null) {
            return error(r, type.equals(ApiConstants.GOOGLE) || type.equals(ApiConstants.FCB) ? "social_unknown" : "login_failed");
        }
        data.openSession(user, r.get(deviceKey));
        return new Answer("0", data.message("welcome", r.lang) + " " + user.optString("uname"), data.userObject(user, r.lang));
    }

    private Answer socialLogin(Request r) throws JSONException {
        String type = r.get(ApiConstants.SOCIAL_TYPE_KEY);
        String id = r.get(ApiConstants.SOCIAL_ID_KEY);
        JSONObject user;
        if (id.equals(ApiConstants.GUEST)) {
            user = data.guest();
        } else if (type.equals(ApiConstants.GOOGLE)) {
            user = data.userBySocialId("google", id);
        } else if (type.equals(ApiConstants.FCB)) {
            user = data.userBySocialId("facebook", id);
        } else {
            user = data.userByLogin(r.get(ApiConstants.EMAIL_KEY));
        }
        if (user == null) {
            return error(r, "social_unknown");
        }
        data.openSession(user, r.get(ApiConstants.DEVICE_ID_KEY));
        return new Answer("0", data.message("welcome", r.lang) + " " + user.optString("uname"), data.userObject(user, r.lang));
    }

    private static boolean validEmail(String email) {
        int at = email.indexOf('@');
        return at > 0 && email.indexOf('.', at) > at + 1 && !email.endsWith(".");
    }

    private Answer register(Request r) throws JSONException {
        String name = r.get(ApiConstants.KEY_NAME).trim();
        String email = r.get(ApiConstants.KEY_EMAIL).trim();
        String login = r.get(ApiConstants.KEY_USER_LOGIN).trim();
        String password = r.get(ApiConstants.KEY_PASSWORD);
        String facebook = r.get(ApiConstants.KEY_FACEBOOK_ID).trim();
        String google = r.get(ApiConstants.KEY_GOOGLE_ID).trim();
        boolean social = !facebook.isEmpty() || !google.isEmpty();
        if (name.isEmpty() || (!social && (login.isEmpty() || password.isEmpty() || email.isEmpty()))) {
            return error(r, "fields_missing");
        }
        if (!email.isEmpty() && !validEmail(email)) {
            return error(r, "email_invalid");
        }
        if (!facebook.isEmpty() && data.userBySocialId("facebook", facebook) != null
                || !google.isEmpty() && data.userBySocialId("google", google) != null) {
            return error(r, "social_taken");
        }
        if (!login.isEmpty() && data.userByLogin(login) != null) {
            return error(r, "login_taken");
        }
        if (!email.isEmpty() && data.userByLogin(email) != null) {
            return error(r, "email_taken");
        }
        JSONObject template = data.root.optJSONObject("newUser");
        JSONObject user = new JSONObject(template == null ? "{}" : template.toString());
        String id = "" + data.nextUserId++;
        user.put("id", id);
        user.put("login", login.isEmpty() ? (email.isEmpty() ? "user" + id : email) : login);
        user.put("password", password);
        user.put("email", email);
        user.put("uname", name);
        user.put("birthday", r.get(ApiConstants.KEY_BIRTHDAY));
        user.put("gender", r.get(ApiConstants.KEY_GENDER));
        user.put("country", r.get(ApiConstants.KEY_COUNTRY).toLowerCase(Locale.US));
        user.put("facebook", facebook);
        user.put("google", google);
        user.put("deviceToken", r.get(ApiConstants.KEY_DEVICE_TOKEN));
        user.put("avatar", "img/avatars/" + id + ".png");
        storeAvatar(user, r.get(ApiConstants.KEY_AVATAR));
        data.users.add(user);
        data.addNotification(id, "0", String.format(data.message("welcome_notification", r.lang), name), r.lang, "success");
        data.openSession(user, r.get(ApiConstants.KEY_DEVICE_ID));
        return ok(r, "registered", data.userObject(user, r.lang));
    }

    // Keeps an uploaded avatar ("data:image/png;base64,<base64>base64||aaaaaa.png") and points the
    // user at it; a stored relative path is kept as it is; a social photo URL leaves the default.
    private void storeAvatar(JSONObject user, String value) throws JSONException {
        if (value.startsWith(ApiConstants.DATA_IMAGE_PREFIX) && value.contains(ApiConstants.BASE64_SEPARATOR)) {
            String payload = value.substring(value.indexOf(ApiConstants.BASE64_SEPARATOR) + ApiConstants.BASE64_SEPARATOR.length());
            if (payload.endsWith(ApiConstants.DEFAULT_IMAGE)) {
                payload = payload.substring(0, payload.length() - ApiConstants.DEFAULT_IMAGE.length());
            }
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(payload);
            } catch (IllegalArgumentException e) {
                return;
            }
            String path = "uploads/avatars/" + user.optString("id") + "-" + (data.uploads.size() + 1) + ".jpg";
            data.uploads.put(path, image);
            user.put("avatar", path);
        } else if (!value.isEmpty() && !value.startsWith("http")) {
            user.put("avatar", value);
        }
    }

    private Answer logout(Request r) {
        String device = r.get(ApiConstants.KEY_ANDROID_ID);
        if (device.isEmpty()) {
            return error(r, "fields_missing");
        }
        String userId = data.sessions.remove(device);
        if (userId != null && userId.equals(data.currentUserId)) {
            data.currentUserId = "";
        }
        return ok(r, "logged_out", null);
    }

    private Answer updateProfile(Request r) throws JSONException {
        JSONObject user = data.userById(r.get(ApiConstants.USER_TYPE_KEY));
        if (StubData.isGuest(user)) {
            return error(r, user == null ? "user_unknown" : "guest_not_allowed");
        }
        String name = r.get(ApiConstants.NAME_KEY).trim();
        String email = r.get(ApiConstants.EMAIL_KEY).trim();
        String country = r.get(ApiConstants.COUNTRY_KEY).trim().toLowerCase(Locale.US);
        if (name.isEmpty() || email.isEmpty()) {
            return error(r, "fields_missing");
        }
        if (!validEmail(email)) {
            return error(r, "email_invalid");
        }
        JSONObject other = data.userByLogin(email);
        if (other != null && other != user) {
            return error(r, "email_taken");
        }
        if (!country.isEmpty() && data.country(country) == null) {
            return error(r, "country_unknown");
        }
        user.put("uname", name);
        user.put("email", email);
        user.put("birthday", r.get(ApiConstants.BIRTHDAY_KEY));
        user.put("gender", r.get(ApiConstants.GENDER_KEY));
        user.put("country", country);
        storeAvatar(user, r.get(ApiConstants.IMAGE_DATA_KEY));
        return ok(r, "profile_updated", data.userObject(user, r.lang));
    }

    private Answer changePassword(Request r) throws JSONException {
        JSONObject user = data.userOrSession(r.get(ApiConstants.USER_ID));
        if (StubData.isGuest(user)) {
            return error(r, user == null ? "user_unknown" : "guest_not_allowed");
        }
        String newPassword = r.get(ApiConstants.NEW_PASSWORD);
        if (newPassword.isEmpty()) {
            return error(r, "fields_missing");
        }
        if (!user.optString("password").equals(r.get(ApiConstants.OLD_PASSWORD))) {
            return error(r, "old_password_wrong");
        }
        user.put("password", newPassword);
        return ok(r, "password_changed", null);
    }

    private Answer forgetPassword(Request r) {
        String email = r.get(ApiConstants.EMAIL).trim();
        JSONObject user = email.isEmpty() ? null : data.userByLogin(email);
        if (user == null || StubData.isGuest(user) || !user.optString("email").equalsIgnoreCase(email)) {
            return error(r, "email_unknown");
        }
        data.outbox.add("password reset for " + user.optString("login") + " to " + email);
        return ok(r, "reset_sent", null);
    }

    private Answer gift(Request r) throws JSONException {
        JSONObject user = data.userById(r.get(ApiConstants.USER_TYPE_GIFT_KEY));
        if (StubData.isGuest(user)) {
            return error(r, user == null ? "user_unknown" : "guest_not_allowed");
        }
        String code = r.get(ApiConstants.GIFT_CODE_KEY).trim();
        JSONObject gift = null;
        for (JSONObject candidate : data.gifts) {
            if (candidate.optString("code").equalsIgnoreCase(code)) {
                gift = candidate;
            }
        }
        if (gift == null) {
            return error(r, "gift_invalid");
        }
        String key = user.optString("id") + "|" + gift.optString("code");
        if (data.redeemed.contains(key)) {
            return error(r, "gift_used");
        }
        data.redeemed.add(key);
        String packageId = gift.optString("package");
        int days = gift.optInt("days");
        JSONObject packages = user.optJSONObject("packages");
        if (packages == null) {
            packages = new JSONObject();
            user.put("packages", packages);
        }
        packages.put(packageId, StubData.packageDays(user, packageId) + days);
        user.put("isgift", false);
        JSONObject pack = data.pack(packageId);
        String title = pack == null ? packageId : StubData.text(pack, "title", r.lang);
        data.addNotification(user.optString("id"), user.optString("id"),
                String.format(Locale.US, data.message("gift_notification", r.lang), title, days), r.lang, "success");
        return new Answer("0", String.format(Locale.US, data.message("gift_added", r.lang), title, days), null);
    }

    // ---------------------------------------------------------------- home, slider, intro

    private Answer slider(Request r) {
        JSONArray images = new JSONArray();
        for (String image : StubData.strings(data.root.optJSONArray("slider"))) {
            images.put(imageEntry(image));
        }
        return ok(r, images);
    }

    private Answer intro(Request r) throws JSONException {
        JSONObject intro = data.root.optJSONObject("intro");
        JSONArray list = intro == null ? null : intro.optJSONArray(r.lang);
        JSONArray images = new JSONArray();
        for (String image : StubData.strings(list)) {
            images.put(imageEntry(image));
        }
        return ok(r, images);
    }

    private static JSONObject imageEntry(String image) {
        JSONObject entry = new JSONObject();
        try {
            entry.put("image", image);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return entry;
    }

    private Answer home(Request r) throws JSONException {
        JSONObject rows = new JSONObject();
        for (int i = 0; i < StubData.LETTERS.length; i++) {
            JSONArray row = new JSONArray();
            List<JSONObject> items = newestFirst(data.itemsOf(StubData.LETTERS[i]));
            for (int j = 0; j < items.size() && j < data.homeRowSize; j++) {
                row.put(gridItem(items.get(j), r.lang));
            }
            rows.put(StubData.WISHLIST_NAMES[i], row);
        }
        return ok(r, rows);
    }

    // ---------------------------------------------------------------- items

    static String unique(JSONObject item) {
        return item.optString("type") + item.optString("id");
    }

    static String cover(JSONObject item) {
        return item.optString("cover", "img/covers/" + unique(item) + ".png");
    }

    private static List<JSONObject> newestFirst(List<JSONObject> items) {
        List<JSONObject> sorted = new ArrayList<>(items);
        Collections.sort(sorted, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString("date").compareTo(a.optString("date"));
            }
        });
        return sorted;
    }

    // the grid item the lists, home rows, search, my areas and wishlist read
    private JSONObject gridItem(JSONObject item, String lang) throws JSONException {
        JSONObject entry = new JSONObject();
        entry.put("id", item.optString("id"));
        entry.put("cover", cover(item));
        entry.put("title", StubData.text(item, "title", lang));
        entry.put("date", item.optString("date"));
        entry.put("price", item.optString("price"));
        entry.put("oldprc", item.optString("oldprc"));
        entry.put("ctype", item.optString("type"));
        entry.put("play", item.optString("type"));
        entry.put("pk", item.optString("pk"));
        entry.put("days", item.optString("days", "0"));
        entry.put("dcur", "$");
        return entry;
    }

    private static boolean containsText(String text, String part) {
        return text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private static String letterOfType(String typeId) {
        int type = Integer.parseInt(typeId);
        return type <= 5 ? StubData.LETTERS[type % 3] : null;
    }

    // the items a type id stands for, before filters: catalogue, owned, package, wishlist, all
    private List<JSONObject> itemsOfType(String typeId, JSONObject user, Request r, String optionKey) {
        switch (typeId) {
            case "0":
            case "1":
            case "2":
                return data.itemsOf(letterOfType(typeId));
            case "3":
            case "4":
            case "5":
                return data.owned(user, letterOfType(typeId));
            case "6": {
                List<JSONObject> list = new ArrayList<>();
                String packageId = r.get(ApiConstants.PARAM_PACKAGE_ID);
                for (JSONObject item : data.items) {
                    if (StubData.packageIds(item).contains(packageId)
                            || packageId.isEmpty() && packageOfUser(user, item)) {
                        list.add(item);
                    }
                }
                return list;
            }
            case "7": {
                int filter = r.number(optionKey, 0);
                return data.wishlist(user, StubData.LETTERS[Math.max(0, Math.min(2, filter))]);
            }
            default:
                return data.itemsOf(null);
        }
    }

    private static boolean packageOfUser(JSONObject user, JSONObject item) {
        for (String id : StubData.packageIds(item)) {
            if (StubData.packageDays(user, id) > 0) {
                return true;
            }
        }
        return false;
    }

    // One page of a list. Keys are the caller's own names; null for a filter it does not send.
    private Answer list(Request r, String typeId, String pageKey, String freeKey, String newKey, String categoriesKey,
                        String searchKey, String userKey, String optionKey) throws JSONException {
        JSONObject user = data.userOrSession(userKey == null ? null : r.get(userKey));
        List<JSONObject> items = itemsOfType(typeId, user, r, optionKey);
        boolean free = freeKey != null && r.get(freeKey).equals("1");
        boolean onlyNew = newKey != null && r.get(newKey).equals("1");
        List<String> categories = new ArrayList<>();
        if (categoriesKey != null) {
            for (String part : r.get(categoriesKey).split(",")) {
                if (!part.trim().isEmpty()) {
                    categories.add(part.trim());
                }
            }
        }
        // search and package lists filter by content letters ("s,g"; "" = all)
        List<String> letters = new ArrayList<>();
        if (optionKey != null && (typeId.equals("6") || typeId.equals("8"))) {
            for (String part : r.get(optionKey).split(",")) {
                if (!part.trim().isEmpty()) {
                    letters.add(part.trim());
                }
            }
        }
        String search = searchKey == null ? "" : r.get(searchKey).trim();
        int page = Math.max(0, r.number(pageKey, 0));
        // searches in the three catalogues and the search page feed their top-search words
        if (!search.isEmpty() && page == 0 && "0128".contains(typeId)) {
            String word = search.toLowerCase(Locale.ROOT);
            Map<String, Integer> words = data.words(typeId);
            words.put(word, (words.containsKey(word) ? words.get(word) : 0) + 1);
        }
        List<JSONObject> matches = new ArrayList<>();
        for (JSONObject item : newestFirst(items)) {
            if (free && !item.optString("price").equals("0.00")) {
                continue;
            }
            if (onlyNew && item.optString("days", "0").equals("0")) {
                continue;
            }
            if (!categories.isEmpty() && !inCategories(item, categories)) {
                continue;
            }
            if (!letters.isEmpty() && !letters.contains(item.optString("type"))) {
                continue;
            }
            if (!search.isEmpty() && !containsText(item.optString("title"), search)
                    && !containsText(item.optString("title_ar"), search)) {
                continue;
            }
            matches.add(item);
        }
        int size = data.pageSize;
        if (r.number(ApiConstants.LIMIT_KEY, 0) > 0) {
            size = r.number(ApiConstants.LIMIT_KEY, 0);
        }
        JSONArray array = new JSONArray();
        for (int i = page * size; i < matches.size() && i < (page + 1) * size; i++) {
            array.put(gridItem(matches.get(i), r.lang));
        }
        return ok(r, array);
    }

    // categories arrive as ids (games, my games, my videos) or as titles (stories, videos, my stories)
    private boolean inCategories(JSONObject item, List<String> selected) {
        JSONObject category = data.category(item.optString("cat"));
        for (String value : selected) {
            if (value.equals(item.optString("cat")) || category != null
                    && (value.equalsIgnoreCase(category.optString("title")) || value.equalsIgnoreCase(category.optString("title_ar")))) {
                return true;
            }
        }
        return false;
    }

    private Answer count(Request r, String typeId) {
        return ok(r, data.itemsOf(letterOfType(typeId)).size());
    }

    private Answer topTen(Request r, String typeId, final String mode) throws JSONException {
        List<JSONObject> items = new ArrayList<>(data.itemsOf(letterOfType(typeId)));
        Collections.sort(items, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                if (mode.equals("1")) {
                    return Double.compare(data.rate(b), data.rate(a));
                }
                String field = mode.equals("2") ? "like" : "views";
                return Integer.compare(b.optInt(field), a.optInt(field));
            }
        });
        JSONArray array = new JSONArray();
        for (int i = 0; i < items.size() && i < 10; i++) {
            JSONObject item = items.get(i);
            JSONObject entry = new JSONObject();
            entry.put("id", item.optString("id"));
            entry.put("cover", cover(item));
            entry.put("rate", String.format(Locale.US, "%.1f", data.rate(item)));
            entry.put("like", "" + item.optInt("like"));
            entry.put("unlike", "" + item.optInt("unlike"));
            entry.put("views", "" + item.optInt("views"));
            entry.put("date", item.optString("date"));
            entry.put("title", StubData.text(item, "title", r.lang));
            entry.put("play", item.optString("type"));
            array.put(entry);
        }
        return ok(r, array);
    }

    private Answer topSearch(Request r, String typeId) throws JSONException {
        List<Map.Entry<String, Integer>> words = new ArrayList<>(data.words(typeId).entrySet());
        Collections.sort(words, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                return Integer.compare(b.getValue(), a.getValue());
            }
        });
        JSONArray array = new JSONArray();
        for (int i = 0; i < words.size() && i < 10; i++) {
            JSONObject entry = new JSONObject();
            entry.put("word", words.get(i).getKey());
            entry.put("count", "" + words.get(i).getValue());
            array.put(entry);
        }
        return ok(r, array);
    }

    // the categories of a type; for the "my" areas only those holding one of the user's items
    private Answer categories(Request r, String typeId, String userId) throws JSONException {
        String letter = letterOfType(typeId);
        List<JSONObject> owned = userId == null ? null : data.owned(data.userOrSession(userId), letter);
        JSONArray array = new JSONArray();
        for (JSONObject category : data.categories) {
            if (!category.optString("type").equals(letter)) {
                continue;
            }
            if (owned != null) {
                boolean used = false;
                for (JSONObject item : owned) {
                    used |= item.optString("cat").equals(category.optString("id"));
                }
                if (!used) {
                    continue;
                }
            }
            JSONObject entry = new JSONObject();
            entry.put("id", category.optString("id"));
            entry.put("thumb", category.optString("thumb", "img/categories/" + category.optString("id") + ".png"));
            entry.put("title", StubData.text(category, "title", r.lang));
            array.put(entry);
        }
        return ok(r, array);
    }

    // titles containing the typed text, as one comma-separated string
    private Answer suggestions(Request r, String typeId, String text) {
        JSONObject user = data.userById(data.currentUserId);
        StringBuilder list = new StringBuilder();
        text = text.trim();
        int found = 0;
        if (!text.isEmpty()) {
            List<JSONObject> items = typeId.equals("7") ? data.wishlist(user, null) : itemsOfType(typeId, user, r, null);
            for (JSONObject item : items) {
                String title = StubData.text(item, "title", r.lang).replace(",", " ");
                if (found < 10 && containsText(title, text)) {
                    list.append(found++ == 0 ? "" : ",").append(title);
                }
            }
        }
        return ok(r, list.toString());
    }

    private Answer myPackages(Request r) throws JSONException {
        JSONObject user = data.userOrSession(r.get(ApiConstants.PARAM_SUBSCRIBER_ID));
        JSONObject days = user == null ? null : user.optJSONObject("packages");
        JSONArray array = new JSONArray();
        for (JSONObject pack : data.packages) {
            if (days != null && days.has(pack.optString("id"))) {
                JSONObject entry = new JSONObject();
                entry.put("id", pack.optString("id"));
                entry.put("days", "" + days.optInt(pack.optString("id")));
                entry.put("title", StubData.text(pack, "title", r.lang));
                array.put(entry);
            }
        }
        return ok(r, array);
    }

    // ---------------------------------------------------------------- item details

    private JSONObject smallItem(JSONObject item, String lang) throws JSONException {
        JSONObject entry = new JSONObject();
        entry.put("id", item.optString("id"));
        entry.put("cover", cover(item));
        entry.put("views", "" + item.optInt("views"));
        entry.put("date", item.optString("date"));
        entry.put("title", StubData.text(item, "title", lang));
        entry.put("days", item.optString("days", "0"));
        entry.put("play", item.optString("type"));
        entry.put("pk", item.optString("pk"));
        return entry;
    }

    private Answer details(Request r) throws JSONException {
        JSONObject item = data.item(r.get(ApiConstants.POST_ID_KEY_DETAILS));
        if (item == null) {
            return error(r, "item_unknown");
        }
        String userId = r.get(ApiConstants.USER_ID_KEY_DETAILS);
        String letter = item.optString("type");
        item.put("views", item.optInt("views") + 1);
        JSONObject post = new JSONObject();
        post.put("id", item.optString("id"));
        post.put("cover", cover(item));
        post.put("price", item.optString("price"));
        post.put("oldprc", item.optString("oldprc"));
        post.put("like", "" + item.optInt("like"));
        post.put("unlike", "" + item.optInt("unlike"));
        post.put("views", "" + item.optInt("views"));
        post.put("date", item.optString("date"));
        post.put("playing", "" + item.optInt("playing"));
        post.put("path", "play/" + letter + "/");
        post.put("ctype", letter);
        post.put("title", StubData.text(item, "title", r.lang));
        // the item's own description, else the one of its content type around its title
        JSONObject descriptions = data.root.optJSONObject("descriptions");
        JSONObject pattern = descriptions == null ? null : descriptions.optJSONObject(letter);
        String description = pattern == null ? "%s" : pattern.optString(r.lang, pattern.optString("en", "%s"));
        post.put("description", item.has("description") ? StubData.text(item, "description", r.lang)
                : String.format(description, StubData.text(item, "title", r.lang)));
        post.put("commentscnt", "" + data.commentsOf(item.optString("id")).size());
        post.put("mimetp", letter.equals("v") ? "video/mp4" : "text/html");
        post.put("autoplay", "1");
        // videos play through the server's own player page
        post.put("embed", letter.equals("v") ? url + "embed/" + unique(item) + ".html" : "");
        post.put("embedop", letter.equals("v") ? "controls-1,rel-0" : "");
        post.put("author", item.optString("author"));
        post.put("pk", item.optString("pk"));
        post.put("short", url + "share/" + unique(item) + ".html");
        post.put("qr", data.qrCodes.containsKey(item.optString("id")) ? data.qrCodes.get(item.optString("id")) : "");
        post.put("unique", unique(item));
        post.put("rate", String.format(Locale.US, "%.1f", data.rate(item)));
        JSONObject tools = new JSONObject();
        String key = userId + "|" + item.optString("id");
        tools.put("islike", data.votes.containsKey(key) ? 1 : 0);
        tools.put("israte", data.ratings.containsKey(key) ? 1 : 0);
        post.put("tools", tools);
        JSONArray games = new JSONArray();
        for (String id : StubData.strings(item.optJSONArray("games"))) {
            JSONObject game = data.item(id);
            if (game != null) {
                games.put(smallItem(game, r.lang));
            }
        }
        post.put("games", games);
        JSONArray related = new JSONArray();
        for (JSONObject other : data.itemsOf(letter)) {
            if (related.length() < 6 && other != item && other.optString("cat").equals(item.optString("cat"))) {
                related.put(smallItem(other, r.lang));
            }
        }
        post.put("related", related);
        JSONArray slides = new JSONArray();
        slides.put(cover(item));
        slides.put("img/slides/" + unique(item) + "-1.png");
        slides.put("img/slides/" + unique(item) + "-2.png");
        post.put("slides", slides);
        return ok(r, post);
    }

    private JSONObject commentEntry(JSONObject comment, String dateField) throws JSONException {
        JSONObject user = data.userById(comment.optString("user"));
        JSONObject entry = new JSONObject();
        entry.put("comment", comment.optString("comment"));
        entry.put("uname", comment.optString("uname", user == null ? "" : user.optString("uname")));
        entry.put("avatar", comment.optString("avatar", user == null ? "" : user.optString("avatar")));
        entry.put(dateField, comment.optString("date"));
        return entry;
    }

    // one page of an item's comments, newest first
    private Answer comments(Request r) throws JSONException {
        List<JSONObject> list = data.commentsOf(r.get(ApiConstants.POSTID_KEY_COMMENTS));
        Collections.reverse(list);
        int page = Math.max(0, r.number(ApiConstants.OFFSET_KEY_COMMENTS, 0));
        JSONArray array = new JSONArray();
        for (int i = page * data.commentPageSize; i < list.size() && i < (page + 1) * data.commentPageSize; i++) {
            array.put(commentEntry(list.get(i), "date"));
        }
        return ok(r, array);
    }

    private Answer addComment(Request r) throws JSONException {
        JSONObject user = data.userById(r.get(ApiConstants.USERID_KEY_COMMENT));
        if (StubData.isGuest(user)) {
            return error(r, user == null ? "user_unknown" : "guest_not_allowed");
        }
        JSONObject item = data.item(r.get(ApiConstants.POSTID_KEY_COMMENT));
        if (item == null) {
            return error(r, "item_unknown");
        }
        String text = r.get(ApiConstants.COMMENT_KEY_COMMENT).trim();
        if (text.isEmpty()) {
            return error(r, "comment_empty");
        }
        JSONObject comment = new JSONObject();
        comment.put("post", item.optString("id"));
        comment.put("user", user.optString("id"));
        comment.put("comment", text);
        comment.put("uname", user.optString("uname"));
        comment.put("avatar", user.optString("avatar"));
        comment.put("date", StubData.now());
        data.comments.add(comment);
        return ok(r, "comment_added", commentEntry(comment, "dcur"));
    }

    // data 1 when the vote was counted, 0 when this user already voted on the item
    private Answer like(Request r) throws JSONException {
        JSONObject item = data.item(r.get(ApiConstants.POST_ID_KEY_LIKE));
        JSONObject user = data.userById(r.get(ApiConstants.USER_ID_KEY_LIKE));
        if (item == null || user == null) {
            return error(r, item == null ? "item_unknown" : "user_unknown");
        }
        String key = user.optString("id") + "|" + item.optString("id");
        if (data.votes.containsKey(key)) {
            return ok(r, 0);
        }
        boolean dislike = r.get(ApiConstants.LIKE_VALUE_KEY).equals("1");
        data.votes.put(key, dislike ? "1" : "0");
        String field = dislike ? "unlike" : "like";
        item.put(field, item.optInt(field) + 1);
        return ok(r, 1);
    }

    // data = the new rounded average, -1 when this user already rated the item
    private Answer rate(Request r) {
        JSONObject item = data.item(r.get(ApiConstants.POST_ID_KEY_RATE));
        JSONObject user = data.userById(r.get(ApiConstants.USER_ID_KEY_RATE));
        int stars = r.number(ApiConstants.RATE_VALUE_KEY, 0);
        if (item == null || user == null) {
            return error(r, item == null ? "item_unknown" : "user_unknown");
        }
        String key = user.optString("id") + "|" + item.optString("id");
        if (stars < 1 || stars > 5 || data.ratings.containsKey(key)) {
            return ok(r, -1);
        }
        data.ratings.put(key, stars);
        return ok(r, (int) Math.round(data.rate(item)));
    }

    private Answer toggleWishlist(Request r) throws JSONException {
        JSONObject user = data.userById(r.get(ApiConstants.USER_ID_KEY_WISHLIST));
        if (StubData.isGuest(user)) {
            return error(r, user == null ? "user_unknown" : "guest_not_allowed");
        }
        JSONObject item = data.item(r.get(ApiConstants.POST_ID_KEY_WISHLIST));
        if (item == null) {
            return error(r, "item_unknown");
        }
        JSONArray wishlist = user.optJSONArray("wishlist");
        if (wishlist == null) {
            wishlist = new JSONArray();
            user.put("wishlist", wishlist);
        }
        boolean add = r.get(ApiConstants.WISHLIST_VALUE_KEY).equals("1");
        StubData.remove(wishlist, item.optString("id"));
        if (add) {
            wishlist.put(item.optString("id"));
        }
        List<JSONObject> ofType = data.wishlist(user, item.optString("type"));
        JSONObject result = new JSONObject();
        result.put("wishlistcnt", add ? ofType.size() : -1);
        result.put("wishlist", StubData.pipeList(ofType));
        return ok(r, add ? "wishlist_added" : "wishlist_removed", result);
    }

    private Answer play(Request r) throws JSONException {
        JSONObject item = data.item(r.get(ApiConstants.POST_ID_KEY_PLAY));
        if (item == null) {
            return error(r, "item_unknown");
        }
        item.put("playing", item.optInt("playing") + 1);
        return ok(r, "" + item.optInt("playing"));
    }

    // the QR image path of an item's share link (the image itself is served by GET)
    private Answer share(Request r) {
        JSONObject item = data.item(r.get(ApiConstants.NAME_KEY));
        if (item == null) {
            return error(r, "item_unknown");
        }
        String path = "qr/" + unique(item) + ".png";
        data.qrCodes.put(item.optString("id"), path);
        return ok(r, path);
    }

    // ---------------------------------------------------------------- notifications

    private Answer notificationCount(Request r) {
        JSONObject user = data.userById(r.get(ApiConstants.USER_TYPE_KEY));
        return ok(r, "" + (user == null ? 0 : data.notificationsOf(user.optString("id")).size()));
    }

    private Answer notificationList(Request r) throws JSONException {
        JSONObject user = data.userById(r.get(ApiConstants.USER_TOKEN_KEY));
        JSONArray array = new JSONArray();
        if (user != null) {
            for (JSONObject notification : data.notificationsOf(user.optString("id"))) {
                JSONObject entry = new JSONObject();
                entry.put("id", notification.optString("id"));
                entry.put("message", notification.optString("message"));
                entry.put("id_user", notification.optString("id_user"));
                entry.put("lang", notification.optString("lang"));
                entry.put("dir", notification.optString("dir"));
                entry.put("tstmp", "" + notification.optLong("tstmp"));
                entry.put("msgtp", notification.optString("msgtp"));
                entry.put("dcur", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                        .format(new Date(notification.optLong("tstmp") * 1000)));
                array.put(entry);
            }
        }
        return ok(r, array);
    }

    private Answer deleteNotification(Request r) {
        JSONObject user = data.userById(r.get(ApiConstants.USER_ID_KEY));
        String id = r.get(ApiConstants.NOTIFICATION_ID_KEY);
        JSONObject found = null;
        for (JSONObject notification : data.notificationsOf(user == null ? "" : user.optString("id"))) {
            if (notification.optString("id").equals(id)) {
                found = notification;
            }
        }
        if (found == null) {
            return error(r, "notification_unknown");
        }
        if (found.optString("id_user").equals("0")) {
            return error(r, "notification_admin");
        }
        data.notifications.remove(found);
        return ok(r, "notification_deleted", null);
    }

    // types keyed "k1".."kN", each {val, name}
    private Answer notificationTypes(Request r) throws JSONException {
        JSONObject types = new JSONObject();
        JSONArray list = data.root.optJSONArray("notificationTypes");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject entry = new JSONObject();
            entry.put("val", list.getJSONObject(i).optString("val"));
            entry.put("name", StubData.text(list.getJSONObject(i), "name", r.lang));
            types.put("k" + (i + 1), entry);
        }
        return ok(r, types);
    }

    // an administrator's message goes to every registered user
    private Answer sendNotification(Request r) throws JSONException {
        JSONObject sender = data.userById(r.get(ApiConstants.USER_ID_KEY));
        if (sender == null || !sender.optBoolean("admin")) {
            return error(r, "not_admin");
        }
        String type = r.get(ApiConstants.NOTIFICATION_TYPE_KEY);
        boolean known = false;
        JSONArray list = data.root.optJSONArray("notificationTypes");
        for (int i = 0; list != null && i < list.length(); i++) {
            known |= list.getJSONObject(i).optString("val").equals(type);
        }
        if (!known) {
            return error(r, "type_unknown");
        }
        String message = r.get(ApiConstants.MESSAGE_KEY).trim();
        if (message.isEmpty()) {
            return error(r, "message_empty");
        }
        int sent = 0;
        for (JSONObject user : new ArrayList<>(data.users)) {
            if (!StubData.isGuest(user)) {
                data.addNotification(user.optString("id"), "0", message, r.lang, type);
                sent++;
            }
        }
        return new Answer("0", String.format(Locale.US, data.message("notification_sent", r.lang), sent), null);
    }

    // ---------------------------------------------------------------- contact, questions, countries

    private Answer contactInfo(Request r) throws JSONException {
        JSONObject contact = data.root.optJSONObject("contact");
        JSONObject info = contact == null ? new JSONObject() : contact.optJSONObject("info");
        JSONObject result = new JSONObject();
        JSONArray follow = new JSONArray();
        JSONArray links = contact == null ? null : contact.optJSONArray("follow");
        for (int i = 0; links != null && i < links.length(); i++) {
            JSONObject link = links.getJSONObject(i);
            JSONObject entry = new JSONObject();
            entry.put("title", StubData.text(link, "title", r.lang));
            entry.put("url", link.optString("url"));
            entry.put("icon", link.optString("icon"));
            entry.put("color", link.optString("color"));
            follow.put(entry);
        }
        result.put("follow", follow);
        JSONObject company = new JSONObject();
        company.put("logo", info.optString("logo").isEmpty() ? "" : url + info.optString("logo"));
        company.put("compname", StubData.text(info, "compname", r.lang));
        company.put("sitetitle", StubData.text(info, "sitetitle", r.lang));
        company.put("compfax", info.optString("compfax"));
        company.put("comptel", info.optString("comptel"));
        company.put("compmail", info.optString("compmail"));
        result.put("info", company);
        return ok(r, result);
    }

    private Answer sendMessage(Request r) {
        String name = r.get(ApiConstants.KEY_NAME).trim();
        String email = r.get(ApiConstants.KEY_EMAIL).trim();
        String message = r.get(ApiConstants.KEY_MESSAGE).trim();
        if (name.isEmpty() || email.isEmpty() || message.isEmpty()) {
            return error(r, "fields_missing");
        }
        if (!validEmail(email)) {
            return error(r, "email_invalid");
        }
        data.outbox.add("message from " + name + " <" + email + "> " + r.get(ApiConstants.KEY_PHONE) + ": " + message);
        return ok(r, "message_sent", null);
    }

    private Answer questions(Request r) throws JSONException {
        String search = r.get(ApiConstants.PARAM_SEARCH).trim();
        int page = Math.max(0, r.number(ApiConstants.PARAM_PAGE, 0));
        List<JSONObject> matches = new ArrayList<>();
        for (JSONObject question : data.questions) {
            if (search.isEmpty() || containsText(StubData.text(question, "question", r.lang), search)
                    || containsText(StubData.text(question, "answer", r.lang), search)) {
                matches.add(question);
            }
        }
        JSONArray array = new JSONArray();
        for (int i = page * data.pageSize; i < matches.size() && i < (page + 1) * data.pageSize; i++) {
            JSONObject question = matches.get(i);
            JSONObject entry = new JSONObject();
            entry.put("id", question.optString("id"));
            entry.put("question", StubData.text(question, "question", r.lang));
            entry.put("answer", StubData.text(question, "answer", r.lang));
            entry.put("color", question.optString("color"));
            entry.put("date", question.optString("date"));
            array.put(entry);
        }
        return ok(r, array);
    }

    // a flat code -> name object; the url is the base of the flag images
    private Answer countries(Request r) throws JSONException {
        JSONObject countries = new JSONObject();
        for (JSONObject country : data.countries) {
            countries.put(country.optString("code"), StubData.text(country, "name", r.lang));
        }
        Answer answer = ok(r, countries);
        answer.base = url + "img/flags/";
        return answer;
    }
}
