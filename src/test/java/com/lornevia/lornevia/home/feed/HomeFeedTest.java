/*
 * Robolectric tests of the home feed's three rows (stores, games and videos), which are filled
 * from a stub API server. They cover the row counts, a cover image loaded into a thumbnail, and a
 * tap that opens PostDetailsFragment with the tapped item. They also cover each row's arrow
 * opening its catalogue page, a failed feed showing a retry text, adapters keeping their own
 * lists, and a row hidden when the server has none of its type. Each test starts its own server,
 * because one test passes a callback that edits the stub's data. The single @After stops whatever
 * instance the field holds at the end, including a server that was restarted during the test.
 */
package com.lornevia.lornevia.home.feed;

import static com.lornevia.lornevia.AppTestSupport.runFor;
import static com.lornevia.lornevia.AppTestSupport.port;
import static com.lornevia.lornevia.AppTestSupport.runUntil;
import static com.lornevia.lornevia.AppTestSupport.startHome;
import static com.lornevia.lornevia.AppTestSupport.startServer;
import static com.lornevia.lornevia.AppTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.games.GamesFragment;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.post_details.PostDetailsFragment;
import com.lornevia.lornevia.public_package.models.MediaItem;
import com.lornevia.lornevia.store.fragment.StoresFragment;
import com.lornevia.lornevia.video.HomeVideoFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    private ApiServer server;

    @After
    public void stopTheServer() {
        stopServer(server);
    }

    private static int count(HomeActivity home, int listId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) home.findViewById(listId)).getAdapter();
        // Returns 0 while the list has no adapter yet, so runUntil can poll before the feed
        // arrives without a null dereference.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static Fragment page(HomeActivity home) {
        // The fragment in fragment_place is the page currently shown, used to tell home, catalogue
        // and details apart.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
    }

    private static int visibility(HomeActivity home, int id) {
        return home.findViewById(id).getVisibility();
    }

    // A finger's tap (down, up) on the row's thumbnail at the given position.
    private static void tap(RecyclerView list, int position) {
        // Runs the looper briefly so the list is laid out; position is a child index, so it only
        // reaches rows that are on screen.
        runFor(Duration.ofMillis(100));
        View child = list.getChildAt(position);
        // Child bounds are relative to the list, so the centre point is already in the coordinates
        // that dispatchTouchEvent expects.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at one point 50 ms apart stay well inside the long-press timeout, so the
        // list sees a plain tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theRowsShowTheServersItemsAndATapOpensThatItemsDetails() throws Exception {
        server = startServer();
        HomeActivity home = startHome();
        // The stub data yields 8 items in every row, and all three must be bound before the test
        // goes on.
        runUntil(() -> count(home, R.id.recyclerViewStores) == 8 && count(home, R.id.recyclerViewGames) == 8
                && count(home, R.id.recyclerViewVedio) == 8);

        // the thumbnail shows the server's cover image (32 x 32), not the logo placeholder
        RecyclerView videos = home.findViewById(R.id.recyclerViewVedio);
        runFor(Duration.ofMillis(100));
        ImageView thumbnail = videos.getChildAt(1).findViewById(R.id.imageView);
        // Polls until the image loader has replaced the placeholder with the server's
        // 32-pixel-wide bitmap.
        runUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 32);

        // the second newest video
        tap(videos, 1);
        runUntil(() -> page(home) instanceof PostDetailsFragment);
        // The details page gets the tapped item as the Parcelable "postObject" argument; id "42"
        // is the item in row position 1.
        MediaItem item = page(home).getArguments().getParcelable("postObject");
        assertEquals("42", item.getId());
        assertEquals("The Alphabet Song", item.getTitle());
        // The home slider is hidden while the details page is shown.
        assertEquals(View.GONE, visibility(home, R.id.frameLayoutSlider));
    }

    @Test
    public void theGoArrowsOpenTheirCatalogues() throws Exception {
        server = startServer();
        HomeActivity home = startHome();
        int[] arrows = {R.id.linearGoStores, R.id.linearGoGames, R.id.linearGoVedio};
        Class<?>[] pages = {StoresFragment.class, GamesFragment.class, HomeVideoFragment.class};
        for (int i = 0; i < arrows.length; i++) {
            // Each pass goes back to home first, because the previous arrow replaced the page;
            // waiting for a non-null view makes sure the next arrow is attached.
            home.findViewById(R.id.linearLayoutShowHome).performClick();
            runUntil(() -> page(home) instanceof HomeFragment && page(home).getView() != null);
            home.findViewById(arrows[i]).performClick();
            // Copied to a local variable because the lambda cannot capture the changing loop
            // index.
            Class<?> expected = pages[i];
            runUntil(() -> expected.isInstance(page(home)));
        }
    }

    @Test
    public void aFailedFeedShowsTheNoItemsTextAndATapOnItLoadsTheRows() throws Exception {
        server = startServer();
        HomeActivity home = startHome();
        // Kept so that the restarted server listens on the address the app already uses.
        int port = port(server);
        // Stopping the server before home is shown again makes the feed request fail.
        server.stop();
        home.findViewById(R.id.linearLayoutShowHome).performClick();
        runUntil(() -> page(home) instanceof HomeFragment && page(home).getView() != null
                && visibility(home, R.id.textViewNoItemFound) == View.VISIBLE);
        assertEquals(View.GONE, visibility(home, R.id.linearLayoutContainer));

        // The field is reassigned so that stopTheServer stops this second instance.
        server = ApiServer.start(port);
        home.findViewById(R.id.textViewNoItemFound).performClick();
        runUntil(() -> count(home, R.id.recyclerViewStores) == 8);
        assertEquals(View.VISIBLE, visibility(home, R.id.linearLayoutContainer));
        assertEquals(View.GONE, visibility(home, R.id.textViewNoItemFound));
    }

    @Test
    public void eachRowsAdapterKeepsItsOwnItemsWhenAnotherIsMade() throws Exception {
        server = startServer();
        ArrayList<MediaItem> two = new ArrayList<>(List.of(new MediaItem(), new MediaItem()));
        ArrayList<MediaItem> one = new ArrayList<>(List.of(new MediaItem()));
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The first adapters are built on the two-item list, and then others of each kind on a
        // one-item list. Each first adapter must still count 2, so building a later adapter must
        // not change what an earlier one reads.
        RecyclerView.Adapter<?>[] first = {new StoreAdapter(app, two), new GamesAdapter(app, two), new VideoAdapter(app, two)};
        new StoreAdapter(app, one);
        new GamesAdapter(app, one);
        new VideoAdapter(app, one);
        for (RecyclerView.Adapter<?> adapter : first) {
            // The class name is the assertion message, so a failure names the adapter that lost
            // its items.
            assertEquals(adapter.getClass().getSimpleName(), 2, adapter.getItemCount());
        }
    }

    @Test
    public void aRowWithoutItemsIsHidden() throws Exception {
        // the server has no videos
        server = startServer(data -> {
            // The callback edits the stub's data before it is served and keeps every item whose
            // type is not "v".
            JSONArray items = data.getJSONArray("items"), kept = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (!item.getString("type").equals("v")) {
                    kept.put(item);
                }
            }
            data.put("items", kept);
        });
        HomeActivity home = startHome();
        runUntil(() -> count(home, R.id.recyclerViewStores) == 8);
        // With no videos the whole video container is GONE, while the games row stays visible with
        // all 8 items.
        assertEquals(View.GONE, visibility(home, R.id.linearLayoutVideoContainer));
        assertEquals(View.VISIBLE, visibility(home, R.id.linearLayoutGamesContainer));
        assertTrue(count(home, R.id.recyclerViewGames) == 8);
    }
}
