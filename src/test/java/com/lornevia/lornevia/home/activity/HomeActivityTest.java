/*
 * Tests HomeActivity against a stub ApiServer. It covers the image slider and its arrows, a slider
 * left empty when the guest lacks the slideshow privilege, and the bottom tabs that swap the
 * fragment in fragment_place. It also covers the order in which back closes the drawer, returns
 * home and exits. Helpers read the slider's real adapter behind its infinite pager, the current
 * page fragment and view visibilities, and draw frames so the drawer animation can run. Each test
 * starts its own server, and the @After method stops it.
 */
package com.lornevia.lornevia.home.activity;

import static com.lornevia.lornevia.AppTestSupport.lastCall;
import static com.lornevia.lornevia.AppTestSupport.runFor;
import static com.lornevia.lornevia.AppTestSupport.runUntil;
import static com.lornevia.lornevia.AppTestSupport.startHome;
import static com.lornevia.lornevia.AppTestSupport.startServer;
import static com.lornevia.lornevia.AppTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.lornevia.lornevia.R;
import com.lornevia.lornevia.games.GamesFragment;
import com.lornevia.lornevia.help.HelpFragment;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.home.feed.HomeFragment;
import com.lornevia.lornevia.store.fragment.StoresFragment;
import com.lornevia.lornevia.video.HomeVideoFragment;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private ApiServer server;

    @After
    public void stopTheServer() {
        stopServer(server);
    }

    private static SliderAdapter slides(HomeActivity home) {
        // The pager wraps its adapter in an InfinitePagerAdapter; getRealAdapter returns the one
        // holding the slides, so getCount reflects the slides themselves.
        ViewPagerEx pager = home.findViewById(R.id.slider).findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        return ((InfinitePagerAdapter) pager.getAdapter()).getRealAdapter();
    }

    private static Fragment page(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
    }

    private static int visibility(HomeActivity home, int id) {
        return home.findViewById(id).getVisibility();
    }

    // Robolectric lays the window out but draws no frames, and the drawer slides in draw passes:
    // draw a second of frames.
    private static void drawFrames(HomeActivity home) {
        // Each pass draws the whole decor view into an off-screen 480 by 800 bitmap and then
        // advances the clock 16 ms, 60 passes in all.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            home.getWindow().getDecorView().draw(canvas);
            runFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void withTheSlideshowPrivilegeTheSliderShowsTheServersImagesAndItsArrowsMoveIt() throws Exception {
        server = startServer();
        HomeActivity home = startHome();
        // The server offers three slides, and their URLs are compared as sets so the slider's
        // order does not matter.
        runUntil(() -> slides(home).getCount() == 3);
        assertEquals(View.VISIBLE, visibility(home, R.id.frameLayoutSlider));
        Set<String> urls = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            urls.add(slides(home).getSliderView(i).getUrl());
        }
        Set<String> expected = new HashSet<>();
        for (int i = 1; i <= 3; i++) {
            expected.add(server.url() + "img/slider/" + i + ".png");
        }
        assertEquals(expected, urls);

        SliderLayout slider = home.findViewById(R.id.slider);
        int first = slider.getCurrentPosition();
        home.findViewById(R.id.imageViewRightArrow).performClick();
        // The right arrow moves one slide forward and wraps modulo 3, so from position 2 it goes
        // to 0; the left arrow then returns to the start.
        assertEquals((first + 1) % 3, slider.getCurrentPosition());
        home.findViewById(R.id.imageViewLeftArrow).performClick();
        assertEquals(first, slider.getCurrentPosition());
    }

    @Test
    public void withoutTheSlideshowPrivilegeNoSlidesAreLoaded() throws Exception {
        // the guest the splash logs in as lacks "sldshow"
        server = startServer(data -> {
            // The data hook copies every privilege except sldshow into a new array and puts that
            // array back on the first user.
            JSONObject guest = data.getJSONArray("users").getJSONObject(0);
            JSONArray privileges = guest.getJSONArray("privileges"), kept = new JSONArray();
            for (int i = 0; i < privileges.length(); i++) {
                if (!privileges.getString(i).equals("sldshow")) {
                    kept.put(privileges.getString(i));
                }
            }
            guest.put("privileges", kept);
        });
        HomeActivity home = startHome();
        // An adapter on the feed's video list shows the home page has loaded. Half a second more
        // gives a slider request time to go out had one been made.
        runUntil(() -> page(home) instanceof HomeFragment
                && ((androidx.recyclerview.widget.RecyclerView) home.findViewById(R.id.recyclerViewVedio)).getAdapter() != null);
        runFor(Duration.ofMillis(500));
        assertEquals(0, slides(home).getCount());
        // lastCall returns null because no slider request was made.
        assertNull(lastCall(server, ApiConstants.ACTION_KEY, ApiConstants.SLIDER_ACTION));
    }

    @Test
    public void theTabsOpenTheirPagesAndTheHomeTabGoesBackHome() throws Exception {
        server = startServer();
        HomeActivity home = startHome();
        // tabs and pages are parallel arrays: each tab click has to show the matching fragment and
        // hide the slider.
        int[] tabs = {R.id.linearLayoutStores, R.id.linearLayoutGames, R.id.linearLayoutVedio, R.id.linearLayoutHelpTab};
        Class<?>[] pages = {StoresFragment.class, GamesFragment.class, HomeVideoFragment.class, HelpFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            Class<?> expected = pages[i];
            runUntil(() -> expected.isInstance(page(home)));
            assertEquals(View.GONE, visibility(home, R.id.frameLayoutSlider));
        }
        // the help page (7) keeps the help tab, which catalogue pages swap for "more"
        assertEquals(View.VISIBLE, visibility(home, R.id.linearLayoutHelpTab));
        // The home tab brings back the home fragment, with one back-stack entry and the slider
        // showing again.
        home.findViewById(R.id.linearLayoutShowHome).performClick();
        runUntil(() -> page(home) instanceof HomeFragment);
        assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.VISIBLE, visibility(home, R.id.frameLayoutSlider));
    }

    @Test
    public void backClosesTheDrawerThenReturnsHomeThenExitsOnlyOnASecondPressWithinTwoSeconds() throws Exception {
        server = startServer();
        HomeActivity home = startHome();
        DrawerLayout drawer = home.findViewById(R.id.homeShlideDrawerLayout);
        home.findViewById(R.id.linearLayoutStores).performClick();
        runUntil(() -> page(home) instanceof StoresFragment);
        // On a catalogue page the more tab takes the help tab's place. Clicking it opens the left
        // drawer, which needs drawn frames to slide fully open.
        assertEquals(View.VISIBLE, visibility(home, R.id.linearLayoutMoreTab));
        assertEquals(View.GONE, visibility(home, R.id.linearLayoutHelpTab));
        home.findViewById(R.id.linearLayoutMoreTab).performClick();
        drawFrames(home);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

        // first the drawer closes, on the same page
        home.onBackPressed();
        drawFrames(home);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertTrue(page(home) instanceof StoresFragment);

        // then home comes back, with its slider and help tab
        home.findViewById(R.id.linearLayoutBack).performClick();
        runUntil(() -> page(home) instanceof HomeFragment);
        assertEquals(View.VISIBLE, visibility(home, R.id.frameLayoutSlider));
        assertEquals(View.VISIBLE, visibility(home, R.id.linearLayoutHelpTab));
        assertEquals(View.GONE, visibility(home, R.id.linearLayoutMoreTab));

        // at home a press only asks for a second one; a second press after 2 s asks again
        home.onBackPressed();
        assertEquals(home.getString(R.string.please_click_back_again_to_exit), ShadowToast.getTextOfLatestToast());
        // Waiting 2.5 s runs past the two-second window, so the next press only asks again; a
        // press 1 s after that falls inside the window and finishes the activity.
        runFor(Duration.ofMillis(2500));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        runFor(Duration.ofMillis(1000));
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
