/*
 * Drives the search page the way a user reaches it from the home header, against a fresh ApiServer
 * and HomeActivity built before each test and stopped after it. Each test types a word into the
 * header's AutoCompleteTextView and clicks the search icon, then checks the grid titles, the
 * header count, the type filter list and the move to the details page. The small helpers look
 * their views up through home on every call, so they always read whatever the current fragment has
 * put on screen. Detecting that the search page has opened relies on the fragment in the
 * fragment_place container.
 */
package com.lornevia.lornevia.search;

import static com.lornevia.lornevia.AppTestSupport.gridTitles;
import static com.lornevia.lornevia.AppTestSupport.runUntil;
import static com.lornevia.lornevia.AppTestSupport.settle;
import static com.lornevia.lornevia.AppTestSupport.startHome;
import static com.lornevia.lornevia.AppTestSupport.startServer;
import static com.lornevia.lornevia.AppTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.post_details.PostDetailsFragment;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** Job 11: search with suggestions, reached from the home header as a user does. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private ApiServer server;
    private HomeActivity home;

    @Before
    public void startTheServer() throws Exception {
        server = startServer();
        home = startHome();
    }

    @After
    public void stopTheServer() {
        stopServer(server);
    }

    /**
     * Looked up on every call rather than kept, because the header field and grid belong to
     * whichever page is currently shown.
     */
    private AutoCompleteTextView input() {
        return home.findViewById(R.id.editTextSearch);
    }

    private GridView grid() {
        return home.findViewById(R.id.gridView);
    }

    // types the word in the header and taps its search icon, which opens page 18
    private void searchFromHome(String word) {
        input().setText(word);
        home.findViewById(R.id.imageViewSearch).performClick();
        // The page change is asynchronous, so the helper waits until the container holds a
        // SearchFragment and then settles home, letting the first results arrive before the caller
        // asserts.
        runUntil(() -> page() instanceof SearchFragment);
        settle(home);
    }

    /**
     * The fragment currently in the fragment_place container; tests compare its type to detect
     * navigation.
     */
    private Object page() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
    }

    /**
     * The header count reads like "( 3 )", so assertions compare the whole text, brackets and
     * spaces included.
     */
    private String count() {
        return ((TextView) home.findViewById(R.id.textViewHeaderCount)).getText().toString();
    }

    @Test
    public void aWordFindsTheMatchingItemsATypeFilterNarrowsThemAndATapOpensTheDetails() {
        searchFromHome("desert");
        assertEquals(Arrays.asList("Desert Rally", "Desert Animals", "Secrets of the Desert"), gridTitles(home));
        // Three matches give "( 3 )", one per title above.
        assertEquals("( 3 )", count());

        ListView filters = home.findViewById(R.id.listViewSlideSearchlistFilter);
        assertEquals(4, filters.getAdapter().getCount());
        // No view and an id of 0 are passed, so only the position reaches the click listener;
        // position 2 keeps just one type, which leaves Desert Rally.
        filters.performItemClick(null, 2, 0);
        settle(home);
        assertEquals(Arrays.asList("Desert Rally"), gridTitles(home));
        assertEquals("( 1 )", count());
        // types add up ("g,v"); "all" clears them
        filters.performItemClick(null, 3, 0);
        settle(home);
        assertEquals(Arrays.asList("Desert Rally", "Desert Animals"), gridTitles(home));
        filters.performItemClick(null, 0, 0);
        settle(home);
        // After position 0, all three desert titles are back.
        assertEquals(3, gridTitles(home).size());

        // A fresh row is built from the adapter and clicked, which checks that the adapter itself
        // gives each row the click that opens the details page.
        grid().getAdapter().getView(0, null, grid()).performClick();
        runUntil(() -> page() instanceof PostDetailsFragment);
    }

    @Test
    public void aSuggestionAndATopSearchWordAreSearched() {
        // Searching "x" only opens the search page; the word actually searched comes from the
        // suggestion below.
        searchFromHome("x");
        input().setText("robo");
        // Suggestions arrive asynchronously after the text changes, so the test waits for the
        // popup before reading the adapter.
        runUntil(() -> input().isPopupShowing());
        assertEquals("Lina and the Robot", input().getAdapter().getItem(0));
        input().setListSelection(0);
        // Choosing row 0 and completing puts the suggestion's text into the field, which the icon
        // click then searches.
        input().performCompletion();
        home.findViewById(R.id.imageViewSearch).performClick();
        settle(home);
        assertEquals(Arrays.asList("Lina and the Robot"), gridTitles(home));

        ListView words = home.findViewById(R.id.listViewTopSearchSearch);
        // The first top search row is built through the adapter and its textViewWorld text is
        // read, "animals" here.
        assertEquals("animals", ((TextView) words.getAdapter().getView(0, null, words).findViewById(R.id.textViewWorld)).getText().toString());
        words.performItemClick(null, 0, 0);
        settle(home);
        // One tap on a top word both fills the field and runs the search.
        assertEquals("animals", input().getText().toString());
        assertEquals(Arrays.asList("Pairs of Animals", "Desert Animals"), gridTitles(home));
    }

    @Test
    public void theNextPageLoadsAtTheEnd() {
        searchFromHome("the");
        // "the" matches 17 items, but only the first page of 10 is shown at first.
        assertEquals(10, grid().getAdapter().getCount());
        // scrolling to the last item asks for page 1, which the grid adds to page 0
        grid().setSelection(9);
        // A layout pass with a fixed 480 by 800 box places the grid on row 9, so its scroll
        // handling sees the end and asks for more.
        grid().layout(0, 0, 480, 800);
        settle(home);
        // 10 from page 0 plus 7 from page 1 give 17, and index 16 is the last title.
        assertEquals(17, gridTitles(home).size());
        assertEquals("Why the Sky is Blue", gridTitles(home).get(16));
        assertEquals("( 17 )", count());
    }

    @Test
    public void anEmptyFieldShowsTheToastAndSendsNothing() {
        searchFromHome("");
        assertEquals(home.getString(R.string.write_search_text_first), ShadowToast.getTextOfLatestToast());
        // No adapter was ever set on the grid, which shows that no result list was applied for the
        // empty word.
        assertNull(grid().getAdapter());
        assertEquals(View.VISIBLE, home.findViewById(R.id.textViewNoItemFound).getVisibility());
    }

    @Test
    public void aNewSearchThatFindsNothingEmptiesTheGrid() {
        searchFromHome("desert");
        // getChildCount counts the rows that are actually laid out: 3 for "desert".
        assertEquals(3, grid().getChildCount());
        input().setText("zzz");
        home.findViewById(R.id.imageViewSearch).performClick();
        settle(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.textViewNoItemFound).getVisibility());
        // The three earlier rows are removed, not left behind under the no-items text.
        assertEquals(0, grid().getChildCount());
    }
}
