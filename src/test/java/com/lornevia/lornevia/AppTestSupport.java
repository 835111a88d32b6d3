package com.lornevia.lornevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import com.lornevia.lornevia.description_screen.DescriptionScreenActivity;
import com.android.volley.RequestQueue;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.public_package.MyApplication;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;
import com.lornevia.lornevia.splash.SplashActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/**
 * Test support: a fresh stand-in API server for each test, the main looper run until the server's
 * answers have arrived, and the app started from its launcher as Android would start it.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Starts a stand-in server on 127.0.0.1 and points native-lib's setting at it. The device
     * gets an Android id, as a real one has (Robolectric's has none; the login sends it).
     */
    public static ApiServer startServer() throws IOException {
        // Port 0 lets the system pick a free port, so tests do not clash. port() reads it back
        // from url().
        ApiServer server = ApiServer.start(0);
        System.setProperty("lornevia.api.url", server.url());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        return server;
    }

    /** The server's port, to start it again on the same address after a stop. */
    public static int port(ApiServer server) {
        return Integer.parseInt(server.url().replaceAll(".*:(\\d+)/$", "$1"));
    }

    /**
     * Stops the server and cancels the app's requests still under way, so that no late answer
     * reaches the next test's looper.
     */
    public static void stopServer(ApiServer server) {
        server.stop();
        RequestQueue queue = MyApplication.getInstance().getRequestQueue();
        // Volley does not deliver responses of cancelled requests, so a late answer cannot reach a
        // listener of this test.
        queue.cancelAll(request -> true);
        queue.stop();
    }

    /** Runs the main looper until done holds; fails after 20 s of real time. */
    public static void runUntil(BooleanSupplier done) {
        // This uses wall-clock time because idle() does not move real time and the answers come
        // from network threads.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting on the app");
            // idle() runs only the tasks due at the looper's current time. Delayed tasks need
            // runFor.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives the network threads time to post their answers.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // This runs whatever was posted by the step that made done true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, as delays in the app (the splash's 3 s) need. */
    public static void runFor(Duration span) {
        shadowOf(Looper.getMainLooper()).idleFor(span);
    }

    /** Waits for the next activity that from starts, checks its class, and starts it. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // The array lets the lambda store the intent it found, since a local variable it captures
        // must stay effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each start can be followed only
        // once.
        runUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(next[0].getComponent());
        // On failure the message shows the intent and its extras.
        assertEquals("started " + next[0] + " " + next[0].getExtras(), type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /**
     * Starts the app as a user who logged in with "remember me" before: the splash logs in with
     * the stored user name and password, then as startHome.
     */
    public static HomeActivity startHomeAs(String userName, String password) {
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        // These values must be stored before startHome, so that the splash finds them when it is
        // created.
        preferences.setLogin(true);
        preferences.setUsername(userName);
        preferences.setPassword(password);
        return startHome();
    }

    /** Starts the app from its launcher and follows it through the intro (Skip) to home. */
    public static HomeActivity startHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This moves the looper clock past the splash's delay; without it, follow waits for a
        // start that never comes.
        runFor(Duration.ofSeconds(3));
        DescriptionScreenActivity intro = follow(splash, DescriptionScreenActivity.class);
        intro.findViewById(R.id.textViewSkip).performClick();
        HomeActivity home = follow(intro, HomeActivity.class);
        settle(home);
        return home;
    }

    /** Runs the looper until home's loading overlay is gone: the page's calls were answered. */
    public static void settle(HomeActivity home) {
        runUntil(() -> home.findViewById(R.id.linearLoading).getVisibility() != View.VISIBLE);
    }

    /** The names on the first rows of a top-ten list, as its adapter binds them, each ending in ';'. */
    public static String firstRows(ListView list, int count) {
        StringBuilder names = new StringBuilder();
        // Each getView gets a null convertView, so every row is bound fresh. With no adapter the
        // result is "".
        for (int i = 0; list.getAdapter() != null && i < count && i < list.getAdapter().getCount(); i++) {
            // For example, two rows give "Ali;Mona;".
            names.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.nameText)).getText()).append(';');
        }
        return names.toString();
    }

    /** A change to the stand-in server's data (data.json), made before the server starts. */
    public interface DataChange {
        void apply(org.json.JSONObject data) throws Exception;
    }

    /**
     * As startServer, with the server's data first changed (e.g. a privilege taken from a user),
     * so that what the server gives differs, not the app's own state.
     */
    public static ApiServer startServer(DataChange change) throws Exception {
        java.io.InputStream in = ApiServer.class.getResourceAsStream("data.json");
        org.json.JSONObject data = new org.json.JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        in.close();
        change.apply(data);
        java.io.File file = java.io.File.createTempFile("stubdata", ".json");
        file.deleteOnExit();
        java.nio.file.Files.write(file.toPath(), data.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // The property is cleared in finally, even if the start fails, so later servers are not
        // started with this test's change.
        System.setProperty("stubserver.data", file.getPath());
        try {
            return startServer();
        } finally {
            System.clearProperty("stubserver.data");
        }
    }

    /**
     * Hands the result child finished with back to from, under the request code from started it
     * with, as Android does when an activity started for a result closes.
     */
    public static void returnResult(Activity from, Activity child) {
        // receiveResult finds the request code from the intent that started the child.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The user object the stand-in server gives now for a password login (what it has kept). */
    public static org.json.JSONObject serverUser(ApiServer server, String userName, String password) throws Exception {
        String[][] params = {{com.lornevia.lornevia.public_package.cache.ApiConstants.LANGUAGE_KEY, "en"},
                {com.lornevia.lornevia.public_package.cache.ApiConstants.ACTION_KEY, com.lornevia.lornevia.public_package.cache.ApiConstants.LOGIN},
                {com.lornevia.lornevia.public_package.cache.ApiConstants.LOGIN_TYPE, com.lornevia.lornevia.public_package.cache.ApiConstants.DEFAULT},
                {com.lornevia.lornevia.public_package.cache.ApiConstants.USERNAME, userName},
                {com.lornevia.lornevia.public_package.cache.ApiConstants.PASSWORD, password}};
        StringBuilder form = new StringBuilder();
        for (String[] param : params) {
            // Each name and value is URL-encoded, and '&' comes before every pair but the first.
            form.append(form.length() == 0 ? "" : "&").append(java.net.URLEncoder.encode(param[0], "UTF-8"))
                    .append('=').append(java.net.URLEncoder.encode(param[1], "UTF-8"));
        }
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(server.url()).openConnection();
        // Setting doOutput makes HttpURLConnection send the request as a POST.
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try (java.io.InputStream in = connection.getInputStream()) {
            // Throws JSONException when the answer has no "data" object.
            return new org.json.JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    /** The page HomeActivity shows now (its fragment), once pending transactions have run. */
    public static androidx.fragment.app.Fragment shownPage(HomeActivity home) {
        // Condition true runs the looper once, so committed fragment transactions take effect
        // before the lookup.
        runUntil(() -> true);
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
    }

    /** Opens the header's language/menu panel, taps the link with the given id and returns the page shown. */
    public static androidx.fragment.app.Fragment openFromPanel(HomeActivity home, int link) {
        home.findViewById(R.id.imageViewShowLanguageDialog).performClick();
        home.findViewById(link).performClick();
        return shownPage(home);
    }

    /** The titles the page's grid (R.id.gridView) shows now, row by row, as its adapter binds them. */
    public static java.util.List<String> gridTitles(Activity activity) {
        android.widget.GridView grid = activity.findViewById(R.id.gridView);
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            titles.add(((android.widget.TextView) row.findViewById(R.id.textViewTitle)).getText().toString());
        }
        return titles;
    }

    /**
     * Scrolls home's grid to its end: page 1 fills it to {@code total} items, then three more
     * scrolls to the last row let the empty page after it answer, which ends the paging.
     */
    public static void scrollToTheEnd(HomeActivity home, int total) {
        android.widget.GridView grid = home.findViewById(R.id.gridView);
        grid.setSelection(9);
        runUntil(() -> gridTitles(home).size() == total);
        for (int i = 0; i < 3; i++) {
            grid.setSelection(total - 1);
            runFor(Duration.ofMillis(100));
            settle(home);
        }
    }

    /** The side panel's category list, once its adapter holds {@code count} categories. */
    public static ListView categories(HomeActivity home, int count) {
        ListView categories = home.findViewById(R.id.listViewSlideCatigory);
        runUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == count);
        return categories;
    }

    /** The parameters of the last POST call the server got with key = value (e.g. an action), or null. */
    public static java.util.Map<String, String> lastCall(ApiServer server, String key, String value) {
        java.util.Map<String, String> last = null;
        // Every call is scanned and the last match is kept. A call without key never matches.
        for (java.util.Map<String, String> call : server.calls()) {
            if (value.equals(call.get(key))) {
                last = call;
            }
        }
        return last;
    }
}
