/*
 * Covers the stories catalogue, opened through its bottom tab after a fresh ApiServer and
 * HomeActivity are started for each test, with each test waiting for the first 10 titles. The
 * tests check the server's count and its paging, the row badges, the free filter and a category
 * kept in AppPreferences, search through suggestions and top words, the three top ten modes, and
 * taps that open PostDetailsFragment. lastCall(..) reads the parameters of the latest request for
 * a given action, so tests can check what the app sent as well as what it shows.
 */
package com.lornevia.lornevia.store.fragment;

import static com.lornevia.lornevia.AppTestSupport.categories;
import static com.lornevia.lornevia.AppTestSupport.firstRows;
import static com.lornevia.lornevia.AppTestSupport.gridTitles;
import static com.lornevia.lornevia.AppTestSupport.lastCall;
import static com.lornevia.lornevia.AppTestSupport.runUntil;
import static com.lornevia.lornevia.AppTestSupport.scrollToTheEnd;
import static com.lornevia.lornevia.AppTestSupport.settle;
import static com.lornevia.lornevia.AppTestSupport.shownPage;
import static com.lornevia.lornevia.AppTestSupport.startHome;
import static com.lornevia.lornevia.AppTestSupport.startServer;
import static com.lornevia.lornevia.AppTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.post_details.PostDetailsFragment;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.list.category.CategoryItem;
import com.lornevia.lornevia.public_package.models.MediaItem;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/** The stories catalogue, page 8, opened from its bottom tab (HomeActivity.changePage(8)). */
@RunWith(RobolectricTestRunner.class)
public class StoresFragmentTest {

    private ApiServer server;
    private HomeActivity home;

    @Before
    public void openStories() throws Exception {
        server = startServer();
        home = startHome();
        // The tab click loads asynchronously; the test waits until page 0's 10 titles are in the
        // grid.
        home.findViewById(R.id.linearLayoutStores).performClick();
        runUntil(() -> gridTitles(home).size() == 10);
    }

    @After
    public void stopTheServer() {
        stopServer(server);
    }

    /**
     * Builds a fresh row from the adapter instead of reading grid children, so any position works,
     * whether or not it is laid out.
     */
    private View row(int position) {
        GridView grid = home.findViewById(R.id.gridView);
        return grid.getAdapter().getView(position, null, grid);
    }

    /**
     * A hidden image gives 0; a shown one gives the resource id its drawable was created from, so
     * rows can be compared against R ids.
     */
    private static int imageOf(View row, int id) {
        ImageView image = row.findViewById(id);
        return image.getVisibility() != View.VISIBLE ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theCountAndThePagesComeFromTheServerWithTheirBadgesUntilAnEmptyPage() {
        // The count comes from the server as 14 while only 10 rows are loaded, so it does not
        // follow the page size.
        assertEquals("( 14 )", ((TextView) home.findViewById(R.id.textViewHeaderCount)).getText().toString());
        assertEquals(Arrays.asList("The Lost Forest", "The Brave Little Fox", "The Moon Garden", "Captain Sami and the Sea",
                "The Clever Crow", "The Sleeping Dragon", "Journey to the Stars", "The Magic Lamp", "Lina and the Robot",
                "The Singing River"), gridTitles(home));
        // new and free; paid (the guest owns nothing); neither new nor paid
        View newFree = row(0), paid = row(2), old = row(4);
        assertEquals(R.drawable.icon_stories, imageOf(newFree, R.id.imageViewType));
        // A nonzero id is enough for the new badge; only hiding matters here.
        assertTrue(imageOf(newFree, R.id.imageViewNew) != 0);
        assertEquals(R.mipmap.green_play_icon, imageOf(newFree, R.id.imageViewCanPlay));
        // Row 2 is paid and not owned, so it gets the silver play icon instead of the green one.
        assertEquals(R.mipmap.silver_play_icon, imageOf(paid, R.id.imageViewCanPlay));
        // Row 4 is not new: its badge is hidden, so imageOf gives 0.
        assertEquals(0, imageOf(old, R.id.imageViewNew));
        assertEquals(R.mipmap.green_play_icon, imageOf(old, R.id.imageViewCanPlay));

        // scrolling to the end loads page 1 (the last 4), then the empty page 2 ends the paging
        scrollToTheEnd(home, 14);
        assertEquals("Why the Sky is Blue", gridTitles(home).get(13));
        // The latest items request carried page "2", so after page 1's last 4 items one more
        // request was made and its empty answer added nothing.
        assertEquals("2", lastCall(server, ApiConstants.KEY_ACTION, ApiConstants.ACTION_ITEMS).get(ApiConstants.KEY_ITEMS_PAGE));
        assertEquals(14, gridTitles(home).size());
        // The empty last page does not show the no-items text while the grid already has rows.
        assertEquals(View.GONE, home.findViewById(R.id.textViewNoItemFound).getVisibility());

        // a tap on a row opens that item's details
        row(2).performClick();
        Fragment details = shownPage(home);
        assertTrue(details instanceof PostDetailsFragment);
        // Row 2 carries the item with id "3", passed to the details page as the "postObject"
        // argument.
        assertEquals("3", ((MediaItem) details.getArguments().getParcelable("postObject")).getId());
    }

    @Test
    public void theFreeFilterAndACategoryTitleNarrowTheListAndAreKept() {
        home.findViewById(R.id.linearFree).performClick();
        settle(home);
        // With the free filter, 10 rows still load but the paid "The Moon Garden" is gone.
        assertEquals(10, gridTitles(home).size());
        assertFalse(gridTitles(home).contains("The Moon Garden"));

        ListView categories = categories(home, 4);
        categories.performItemClick(null, 0, 0);
        settle(home);
        // Free and Adventure together leave three titles.
        assertEquals(Arrays.asList("The Lost Forest", "The Clever Crow", "The Paper Boat"), gridTitles(home));
        // stories send the category's title, and keep it between commas
        assertEquals("Adventure", lastCall(server, ApiConstants.KEY_ACTION, ApiConstants.ACTION_ITEMS).get(ApiConstants.KEY_ITEMS_CATEGORIES));
        // The request sends the plain title, while preferences store it wrapped in commas.
        assertEquals(",Adventure,", new AppPreferences(home).getStoryCategory());

        // the page opens again with the same filter and category
        home.findViewById(R.id.linearLayoutStores).performClick();
        // Reopening the tab applies the stored filter and category again, so only the 3 titles
        // load.
        runUntil(() -> gridTitles(home).size() == 3);
        categories(home, 4);
        // The first category row is marked selected again.
        assertTrue(((CategoryItem) categories.getAdapter().getItem(0)).isSelected());
    }

    @Test
    public void aSuggestionATopSearchWordAndTheTopTenModesSearchAndRank() {
        AutoCompleteTextView search = home.findViewById(R.id.editTextSearch);
        search.setText("dra");
        // Suggestions fill the adapter asynchronously, so the test waits for at least one.
        runUntil(() -> search.getAdapter() != null && search.getAdapter().getCount() > 0);
        assertEquals("The Sleeping Dragon", search.getAdapter().getItem(0));
        // The suggestion's text is copied into the field directly, without the popup, and then
        // searched.
        search.setText((String) search.getAdapter().getItem(0));
        home.findViewById(R.id.imageViewSearch).performClick();
        settle(home);
        assertEquals(Arrays.asList("The Sleeping Dragon"), gridTitles(home));
        // the header keeps the catalogue's count
        assertEquals("( 14 )", ((TextView) home.findViewById(R.id.textViewHeaderCount)).getText().toString());

        ListView words = home.findViewById(R.id.listViewTopSearch);
        // The top search words load separately; the test waits for all three.
        runUntil(() -> words.getAdapter() != null && words.getAdapter().getCount() == 3);
        words.performItemClick(null, 0, 0);
        settle(home);
        // Tapping the first word puts "forest" into the field and searches it.
        assertEquals("forest", search.getText().toString());
        assertEquals(Arrays.asList("The Lost Forest"), gridTitles(home));

        // a search with no match shows the "no items" text
        search.setText("zzz");
        home.findViewById(R.id.imageViewSearch).performClick();
        settle(home);
        assertEquals(0, gridTitles(home).size());
        // An empty result shows the no-items text.
        assertEquals(View.VISIBLE, home.findViewById(R.id.textViewNoItemFound).getVisibility());

        // the top ten by views, stars and likes
        ListView topTen = home.findViewById(R.id.listViewSlideTopTen);
        // The first four top ten titles are compared as one string, each followed by ';'; the
        // default mode ranks by views, so the top row shows "505 views".
        runUntil(() -> firstRows(topTen, 4).equals("Journey to the Stars;Captain Sami and the Sea;Why the Sky is Blue;The Lost Forest;"));
        View first = topTen.getAdapter().getView(0, null, topTen);
        assertEquals("505 views", ((TextView) first.findViewById(R.id.textViewViewNumber)).getText().toString());
        home.findViewById(R.id.linearLayoutTopStars).performClick();
        runUntil(() -> firstRows(topTen, 4).equals("Journey to the Stars;Captain Sami and the Sea;The Lost Forest;Lina and the Robot;"));
        first = topTen.getAdapter().getView(0, null, topTen);
        // In stars mode each row shows a rating bar and hides the views text.
        assertEquals(View.VISIBLE, first.findViewById(R.id.rattingBarTopTen).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.textViewViewNumber).getVisibility());
        home.findViewById(R.id.linearLayoutTopLike).performClick();
        runUntil(() -> firstRows(topTen, 4).equals("Journey to the Stars;Captain Sami and the Sea;The Lost Forest;Why the Sky is Blue;"));
        first = topTen.getAdapter().getView(0, null, topTen);
        assertEquals("60", ((TextView) first.findViewById(R.id.textViewLikeNo)).getText().toString());
        assertEquals("2", ((TextView) first.findViewById(R.id.textViewDesLikeNo)).getText().toString());
        // Likes mode is sent as mode "2" in the top seen request, and rows show like and dislike
        // counts, 60 and 2 for the first.
        assertEquals("2", lastCall(server, ApiConstants.KEY_ACTION, ApiConstants.ACTION_TOP_SEEN).get(ApiConstants.KEY_TOP_SEEN_MODE));

        // a tap on a top-ten row opens that item's details
        first.performClick();
        Fragment details = shownPage(home);
        assertTrue(details instanceof PostDetailsFragment);
        // The first top ten row, Journey to the Stars, opens the details page for item "7".
        assertEquals("7", ((MediaItem) details.getArguments().getParcelable("postObject")).getId());
    }

    @Test
    public void aSearchThatFindsNothingEmptiesTheGridAndAFailedCountLeavesPullToRefreshOn() {
        AutoCompleteTextView search = home.findViewById(R.id.editTextSearch);
        search.setText("zzz");
        home.findViewById(R.id.imageViewSearch).performClick();
        settle(home);
        // A search with no match leaves the grid with no rows laid out.
        assertEquals(0, ((GridView) home.findViewById(R.id.gridView)).getChildCount());

        // With the server stopped, the next search's requests fail; pull-to-refresh must stay
        // enabled afterwards so a refresh is still possible.
        server.stop();
        search.setText("forest");
        home.findViewById(R.id.imageViewSearch).performClick();
        settle(home);
        assertTrue(home.findViewById(R.id.swiperefresh).isEnabled());
    }
}
