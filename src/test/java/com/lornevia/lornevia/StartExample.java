/*
 * Runs the app under Robolectric against a locally started API server, going from SplashActivity
 * through the intro screen to HomeActivity, and prints the visible texts of each screen it
 * reaches. Each step first lets the app work: fixed run time for the splash delay, then runUntil
 * polls until the intro's gallery or error view, or the end of home's loading, shows up. follow
 * returns the activity the previous screen started, so the screens must be visited in this order.
 * print walks the window's view tree depth first. The server is stopped in the finally block even
 * when a step throws.
 */
package com.lornevia.lornevia;

import static com.lornevia.lornevia.AppTestSupport.follow;
import static com.lornevia.lornevia.AppTestSupport.runFor;
import static com.lornevia.lornevia.AppTestSupport.runUntil;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lornevia.lornevia.description_screen.DescriptionScreenActivity;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.splash.SplashActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/**
 * The start example (README): the stand-in API server, and the app run in Robolectric as its
 * host from its launcher, SplashActivity, through the splash delay and the server's answers,
 * following each activity it starts (Skip on the intro); it prints each screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Started before any activity exists, so the splash screen's requests already reach it.
        ApiServer server = AppTestSupport.startServer();
        System.out.println("Stand-in API server at " + server.url());
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            print(splash);
            // Three seconds of run time let the splash delay pass, so the splash has started the
            // next screen before follow looks for it.
            runFor(Duration.ofSeconds(3));

            DescriptionScreenActivity intro = follow(splash, DescriptionScreenActivity.class);
            // Waits until either the gallery has an adapter (the data arrived) or the error frame
            // is showing, so print sees one of the two outcomes rather than a half-built screen.
            runUntil(() -> {
                RecyclerView gallery = intro.findViewById(R.id.recyclerViewGallery);
                return gallery.getAdapter() != null || intro.findViewById(R.id.frameLayoutError).isShown();
            });
            print(intro);

            System.out.println("(Skip)");
            intro.findViewById(R.id.textViewSkip).performClick();
            HomeActivity home = follow(intro, HomeActivity.class);
            // Waits for the loading view to hide, then runs one more second before printing.
            runUntil(() -> !home.findViewById(R.id.linearLoading).isShown());
            runFor(Duration.ofSeconds(1));
            print(home);
        } finally {
            server.stop();
        }
    }

    /**
     * Prints two lines per screen, for example "== ...HomeActivity" and then "   Home | Stories |
     * [4 items]".
     */
    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getName());
        System.out.println("   " + String.join(" | ", texts));
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so a whole hidden
        // subtree is skipped and GONE texts never print.
        if (!view.isShown())
            return;
        // Empty texts are left out; newlines become spaces so each screen's texts stay on one
        // line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        // Rows of pictures have no text: their number of items stands for them.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null)
            texts.add("[" + ((RecyclerView) view).getAdapter().getItemCount() + " items]");
        // Children are visited in index order, so texts come out in layout-tree order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
