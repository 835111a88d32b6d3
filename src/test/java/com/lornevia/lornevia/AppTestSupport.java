package com.lornevia.lornevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.lornevia.lornevia.description_screen.DescriptionScreenActivity;
import com.lornevia.lornevia.home.activity.HomeActivity;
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
        ApiServer server = ApiServer.start(0);
        System.setProperty("lornevia.api.url", server.url());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        return server;
    }

    /** Runs the main looper until done holds; fails after 20 s of real time. */
    public static void runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting on the app");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, as delays in the app (the splash's 3 s) need. */
    public static void runFor(Duration span) {
        shadowOf(Looper.getMainLooper()).idleFor(span);
    }

    /** Waits for the next activity that from starts, checks its class, and starts it. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(next[0].getComponent());
        assertEquals("started " + next[0] + " " + next[0].getExtras(), type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Starts the app from its launcher and follows it through the intro (Skip) to home. */
    public static HomeActivity startHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runFor(Duration.ofSeconds(3));
        DescriptionScreenActivity intro = follow(splash, DescriptionScreenActivity.class);
        intro.findViewById(R.id.textViewSkip).performClick();
        HomeActivity home = follow(intro, HomeActivity.class);
        runUntil(() -> home.findViewById(R.id.linearLoading).getVisibility() != View.VISIBLE);
        return home;
    }
}
