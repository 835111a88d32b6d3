/*
 * Drives the games catalogue page of HomeActivity against a stub ApiServer. Before each test the
 * server and home are started, the games tab is clicked and the setup waits for ten grid titles;
 * afterwards the server is stopped. The tests read the parameters of the latest request for an
 * action through lastCall, and check the grid after paging, the free filter with a category,
 * suggestions, top search words, the top-ten modes, a search racing a page load, and a failed
 * load.
 */
package com.lornevia.lornevia.games;

import static com.lornevia.lornevia.AppTestSupport.categories;
import static com.lornevia.lornevia.AppTestSupport.firstRows;
import static com.lornevia.lornevia.AppTestSupport.gridTitles;
import static com.lornevia.lornevia.AppTestSupport.lastCall;
import static com.lornevia.lornevia.AppTestSupport.runUntil;
import static com.lornevia.lornevia.AppTestSupport.scrollToTheEnd;
import static com.lornevia.lornevia.AppTestSupport.settle;
import static com.lornevia.lornevia.AppTestSupport.startHome;
import static com.lornevia.lornevia.AppTestSupport.startServer;
import static com.lornevia.lornevia.AppTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.list.category.CategoryItem;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;

import java.util.Arrays;
import java.util.function.LongSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/** The games catalogue, page 9, opened from its bottom tab (HomeActivity.changePage(9)). */
@RunWith(RobolectricTestRunner.class)
public class GamesFragmentTest {

    private ApiServer server;
    private HomeActivity home;

    @Before
    public void openGames() throws Exception {
        server = startServer();
        home = startHome();
        home.findViewById(R.id.linearLayoutGames).performClick();
        // The first page brings ten games, so no test starts until exactly ten titles are in the
        // grid.
        runUntil(() -> gridTitles(home).size() == 10);
    }

    @After
    public void stopTheServer() {
        stopServer(server);
    }

    @Test
    public void theCountAndThePagesComeFromTheServerUntilAnEmptyPage() {
        // The header shows the server's total of 14 even though only ten titles have loaded so
        // far.
        assertEquals("( 14 )", ((TextView) home.findViewById(R.id.textViewHeaderCount)).getText().toString());
        assertEquals(Arrays.asList("Shape Puzzle", "Desert Rally", "Card Memory", "Number Hunt", "Maze Runner", "Speed Karts",
                "Color Match", "Times Tables", "Jigsaw Zoo", "Camel Race"), gridTitles(home));
        GridView grid = home.findViewById(R.id.gridView);
        // getView with a null convertView inflates a fresh row, so the type icon can be checked
        // without scrolling the grid.
        ImageView type = grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageViewType);
        assertEquals(R.drawable.icon_games, shadowOf(type.getDrawable()).getCreatedFromResId());

        // Scrolling to the end makes the fragment ask for page 2, which brings the last four
        // games; the final size of 14 shows that no further rows were appended.
        scrollToTheEnd(home, 14);
        assertEquals("Word Blocks", gridTitles(home).get(13));
        assertEquals("2", lastCall(server, ApiConstants.ACTION_KEY, ApiConstants.GAMES_ACTION).get(ApiConstants.PAGE_KEY));
        assertEquals(14, gridTitles(home).size());
    }

    @Test
    public void theFreeFilterAndACategoryIdNarrowTheListAndAreKept() {
        // The free filter and the first category are both applied before the grid is read, so the
        // three titles have to satisfy both.
        home.findViewById(R.id.linearFree).performClick();
        settle(home);
        ListView categories = categories(home, 4);
        categories.performItemClick(null, 0, 0);
        settle(home);
        assertEquals(Arrays.asList("Shape Puzzle", "Maze Runner", "Tangram Town"), gridTitles(home));
        // games send the category's id
        assertEquals("5", lastCall(server, ApiConstants.ACTION_KEY, ApiConstants.GAMES_ACTION).get(ApiConstants.CATEGORIES_KEY));
        // The chosen category is stored in preferences wrapped in commas, ",5,", and the reopened
        // page below shows it selected again.
        assertEquals(",5,", new AppPreferences(home).getGameCategory());

        // Clicking the games tab again reloads the page; three titles mean the free filter and the
        // category were kept.
        home.findViewById(R.id.linearLayoutGames).performClick();
        runUntil(() -> gridTitles(home).size() == 3);
        categories(home, 4);
        assertTrue(((CategoryItem) categories.getAdapter().getItem(0)).isSelected());
    }

    @Test
    public void aSuggestionATopSearchWordAndTheTopTenModesSearchAndRank() {
        AutoCompleteTextView search = home.findViewById(R.id.editTextSearch);
        search.setText("ma");
        // the suggestions come as one comma-separated string
        runUntil(() -> search.getAdapter() != null && search.getAdapter().getCount() == 3);
        // The second suggestion is copied into the box and searched, which narrows the grid to
        // that one game.
        assertEquals("Color Match", search.getAdapter().getItem(1));
        search.setText((String) search.getAdapter().getItem(1));
        home.findViewById(R.id.imageViewSearch).performClick();
        settle(home);
        assertEquals(Arrays.asList("Color Match"), gridTitles(home));

        ListView words = home.findViewById(R.id.listViewTopSearch);
        runUntil(() -> words.getAdapter() != null && words.getAdapter().getCount() == 3);
        // Tapping the first top search word puts it into the search box and runs a search with it.
        words.performItemClick(null, 0, 0);
        settle(home);
        assertEquals("puzzle", search.getText().toString());
        assertEquals(Arrays.asList("Shape Puzzle"), gridTitles(home));

        // A search with no hits empties the grid and shows the no-items text in its place.
        search.setText("zzz");
        home.findViewById(R.id.imageViewSearch).performClick();
        settle(home);
        assertEquals(0, gridTitles(home).size());
        assertEquals(View.VISIBLE, home.findViewById(R.id.textViewNoItemFound).getVisibility());

        ListView topTen = home.findViewById(R.id.listViewSlideTopTen);
        // firstRows joins the titles of the first four rows with semicolons. The default order is
        // checked first, then the stars mode, which is requested from the server as mode 1.
        runUntil(() -> firstRows(topTen, 4).equals("Desert Rally;Shape Puzzle;Maze Runner;Speed Karts;"));
        home.findViewById(R.id.linearLayoutTopStars).performClick();
        runUntil(() -> firstRows(topTen, 4).equals("Desert Rally;Shape Puzzle;Maze Runner;Jigsaw Zoo;"));
        assertEquals("1", lastCall(server, ApiConstants.ACTION_KEY, ApiConstants.TOP_SEEN_ACTION).get(ApiConstants.TOP_SEEN_MODE_KEY));
        // The like mode is requested as mode 2, and its order matches the default one here. The
        // test therefore waits on the request, not on the rows, to know the switch has happened.
        home.findViewById(R.id.linearLayoutTopLike).performClick();
        runUntil(() -> "2".equals(lastCall(server, ApiConstants.ACTION_KEY, ApiConstants.TOP_SEEN_ACTION).get(ApiConstants.TOP_SEEN_MODE_KEY)));
        runUntil(() -> firstRows(topTen, 4).equals("Desert Rally;Shape Puzzle;Maze Runner;Speed Karts;"));
        // A freshly inflated first row shows the like count of the top game.
        View first = topTen.getAdapter().getView(0, null, topTen);
        assertEquals("88", ((TextView) first.findViewById(R.id.textViewLikeNo)).getText().toString());
    }

    @Test
    public void aSearchWhileTheNextPageLoadsShowsOnlyItsOwnGamesAndAnEmptyOneEmptiesTheGrid() {
        GridView grid = home.findViewById(R.id.gridView);
        AutoCompleteTextView search = home.findViewById(R.id.editTextSearch);
        // page 1 is asked for, and the search starts before its answer comes
        shadowOf(grid).getOnScrollListener().onScroll(grid, 0, 10, 10);
        // The onScroll call above, with first 0, 10 visible and 10 total, reports the end of the
        // grid and starts the next page request; the search is sent before that answer comes.
        search.setText("puzzle");
        home.findViewById(R.id.imageViewSearch).performClick();
        settle(home);
        // The search may leave the grid briefly empty, so the test waits for rows; a lone Shape
        // Puzzle shows the late page was not appended.
        runUntil(() -> gridTitles(home).size() > 0);
        assertEquals(Arrays.asList("Shape Puzzle"), gridTitles(home));

        search.setText("zzz");
        home.findViewById(R.id.imageViewSearch).performClick();
        settle(home);
        // Child views, not titles, are counted so that no row views left over from the earlier
        // results can pass.
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void aFailedFirstPageShowsTheNoItemsTextAndLeavesPullToRefreshOn() throws Exception {
        ((TextView) home.findViewById(R.id.editTextSearch)).setText("maze");
        // Counts the count-action requests seen so far, so the loop below can tell when the
        // search's own count request has arrived.
        LongSupplier counts = () -> server.calls().stream().filter(call -> ApiConstants.COUNT_ACTION.equals(call.get(ApiConstants.ACTION_KEY))).count();
        long before = counts.getAsLong();
        home.findViewById(R.id.imageViewSearch).performClick();
        // the count is answered (its answer waits for the main looper), then the server goes
        // down before the page is asked for
        for (int i = 0; i < 2000 && counts.getAsLong() == before; i++) {
            // Sleeps 10 ms a round for at most 2000 rounds, about 20 seconds, until a new count
            // request shows up.
            Thread.sleep(10);
        }
        // The half-second pause gives the count answer time to go out before stop() takes the
        // server down, so only the page request fails.
        Thread.sleep(500);
        server.stop();
        runUntil(() -> home.findViewById(R.id.textViewNoItemFound).getVisibility() == View.VISIBLE);
        settle(home);
        // After the failure the swipe-refresh layout is still enabled, so the list can be pulled
        // to retry.
        assertTrue(home.findViewById(R.id.swiperefresh).isEnabled());
    }
}
