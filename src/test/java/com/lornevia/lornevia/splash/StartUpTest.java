/*
 * Checks app start-up from SplashActivity against an ApiServer: a guest login leading to the intro
 * screen and on to home, a saved login that fails, a login answer served by a one-off HttpServer,
 * and the intro reloading once the server is back. launch() builds the splash and advances the
 * clock, and follow(..) then moves on to the next screen of the given type. The server field can
 * be replaced during a test, so @After stops whichever server is current.
 */
package com.lornevia.lornevia.splash;

import static com.lornevia.lornevia.AppTestSupport.follow;
import static com.lornevia.lornevia.AppTestSupport.runFor;
import static com.lornevia.lornevia.AppTestSupport.port;
import static com.lornevia.lornevia.AppTestSupport.runUntil;
import static com.lornevia.lornevia.AppTestSupport.startServer;
import static com.lornevia.lornevia.AppTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.description_screen.DescriptionScreenActivity;
import com.lornevia.lornevia.dialog.result.ErrorDialog;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.home.feed.HomeFragment;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private ApiServer server;

    @Before
    public void startTheServer() throws Exception {
        server = startServer();
    }

    @After
    public void stopTheServer() {
        stopServer(server);
    }

    private SplashActivity launch() {
        // setup() takes the activity through create, start and resume; the three seconds of run
        // time let whatever the splash schedules within that span happen before the caller follows
        // it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runFor(Duration.ofSeconds(3));
        return splash;
    }

    private static int galleryCount(DescriptionScreenActivity intro) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) intro.findViewById(R.id.recyclerViewGallery)).getAdapter();
        // The adapter is null until the gallery answer arrives, which counts as 0, so the count
        // can be polled without failing.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void splashLogsInAsGuestThenTheIntroShowsTheServersImagesAndSkipOpensHome() {
        DescriptionScreenActivity intro = follow(launch(), DescriptionScreenActivity.class);
        // With no saved login, the splash stores the name "Guest".
        assertEquals("Guest", new AppPreferences(intro).getName());
        runUntil(() -> galleryCount(intro) == 4);

        intro.findViewById(R.id.textViewSkip).performClick();
        HomeActivity home = follow(intro, HomeActivity.class);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof HomeFragment);
    }

    @Test
    public void aFailedLoginShowsTheErrorAndFallsBackToTheIntro() {
        // The login is written to the application's preferences before launch, so the splash finds
        // a saved user with a wrong password.
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        preferences.setLogin(true);
        preferences.setUsername("sara");
        preferences.setPassword("wrong");
        SplashActivity splash = launch();
        // The error dialog comes first, then the intro; the follow calls keep that order.
        follow(splash, ErrorDialog.class);
        follow(splash, DescriptionScreenActivity.class);
    }

    @Test
    public void aLoginAnswerWithAPrivilegeLackingItsAuthorizedFlagStillOpensTheIntro() throws Exception {
        // a server whose every answer is a successful login with a privilege entry left empty
        byte[] answer = ("{\"result\":{\"error_no\":\"0\",\"error\":\"\"},\"url\":\"\","
                + "\"data\":{\"id\":\"101\",\"uname\":\"Guest\",\"privilege\":{\"play\":{}}}}").getBytes("UTF-8");
        // Port 0 lets the system pick a free port, which is read back for the URL below.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same 200 answer, whatever was asked; close() ends the exchange.
        other.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        other.start();
        // The lornevia.api.url property is set to this server's address before launch, so the
        // splash's login call reaches it instead of the shared server.
        System.setProperty("lornevia.api.url", "http://127.0.0.1:" + other.getAddress().getPort() + "/");
        try {
            follow(launch(), DescriptionScreenActivity.class);
        } finally {
            // Stopped with no delay, even when following the intro fails.
            other.stop(0);
        }
    }

    @Test
    public void theIntroReloadsAfterTheServerWasUnreachable() throws Exception {
        // The port is kept so that a new server can later listen where the app still points.
        int port = port(server);
        server.stop();
        SplashActivity splash = launch();
        DescriptionScreenActivity intro = follow(splash, DescriptionScreenActivity.class);
        // With the server down, the intro's gallery request fails and the error frame shows.
        runUntil(() -> intro.findViewById(R.id.frameLayoutError).getVisibility() == View.VISIBLE);

        // A new server on the same port makes the reload reach it without any change to the app.
        server = ApiServer.start(port);
        intro.findViewById(R.id.textViewReload).performClick();
        runUntil(() -> galleryCount(intro) == 4);
        // A successful reload hides the error frame again.
        assertEquals(View.GONE, intro.findViewById(R.id.frameLayoutError).getVisibility());
    }
}
