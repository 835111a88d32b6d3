/*
 * Covers the videos catalogue like the stories test, but through the video list and top ten
 * request keys. A fresh ApiServer and HomeActivity are started for each test, the videos tab is
 * clicked and the test waits for the first 10 titles. The tests check the server's count and
 * paging to an empty page, the video type icon, the free filter with a category kept in
 * AppPreferences, search through suggestions and top words, and the top ten modes.
 */
package com.lornevia.lornevia.video;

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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/** The videos catalogue, page 10, opened from its bottom tab (HomeActivity.changePage(10)). */
@RunWith(RobolectricTestRunner.class)
public class HomeVideoFragmentTest {

    private ApiServer server;
    private HomeActivity home;

    @Before
    public void openVideos() throws Exception {
        server = startServer();
        home = startHome();
        // The tab's view id is linearLayoutVedio, spelled as in the layout.
        home.findViewById(R.id.linearLayoutVedio).performClick();
        runUntil(() -> gridTitles(home).size() == 10);
    }

    @After
    public void stopTheServer() {
        stopServer(server);
    }

    @Test
    public void theCountAndThePagesComeFromTheServerUntilAnEmptyPage() {
        assertEquals("( 14 )", ((TextView) home.findViewById(R.id.textViewHeaderCount)).getText().toString());
        assertEquals(Arrays.asList("Funny Penguins", "The Alphabet Song", "Life in the Ocean", "How Plants Grow", "Cartoon Cats",
                "Counting Song", "Rainforest Birds", "The Water Cycle", "Space Cartoons", "Colors Song"), gridTitles(home));
        GridView grid = home.findViewById(R.id.gridView);
        ImageView type = grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageViewType);
        // Video rows carry the icon_videos type image.
        assertEquals(R.drawable.icon_videos, shadowOf(type.getDrawable()).getCreatedFromResId());

        scrollToTheEnd(home, 14);
        assertEquals("Good Night Song", gridTitles(home).get(13));
        // Page "2" in the latest video list request shows that paging stopped after an empty third
        // page, leaving 14 titles.
        assertEquals("2", lastCall(server, ApiConstants.ACTION_KEY, ApiConstants.ACTION_VIDEO_LIST).get(ApiConstants.VIDEO_LIST_PAGE_KEY));
        assertEquals(14, gridTitles(home).size());
    }

    @Test
    public void theFreeFilterAndACategoryTitleNarrowTheListAndAreKept() {
        home.findViewById(R.id.linearFree).performClick();
        settle(home);
        ListView categories = categories(home, 4);
        // Position 1 of the category list is Songs.
        categories.performItemClick(null, 1, 1);
        settle(home);
        assertEquals(Arrays.asList("The Alphabet Song", "Colors Song", "Good Night Song"), gridTitles(home));
        // videos send the category's title
        assertEquals("Songs", lastCall(server, ApiConstants.ACTION_KEY, ApiConstants.ACTION_VIDEO_LIST).get(ApiConstants.VIDEO_LIST_CATEGORIES_KEY));
        // Preferences store the title between commas, ",Songs,".
        assertEquals(",Songs,", new AppPreferences(home).getVideoCategory());

        home.findViewById(R.id.linearLayoutVedio).performClick();
        runUntil(() -> gridTitles(home).size() == 3);
        categories(home, 4);
        // After the tab reopens with its 3 filtered titles, the second category row is marked
        // selected again.
        assertTrue(((CategoryItem) categories.getAdapter().getItem(1)).isSelected());
    }

    @Test
    public void aSuggestionATopSearchWordAndTheTopTenModesSearchAndRank() {
        AutoCompleteTextView search = home.findViewById(R.id.editTextSearch);
        search.setText("ocea");
        runUntil(() -> search.getAdapter() != null && search.getAdapter().getCount() > 0);
        // Typing "ocea" brings "Life in the Ocean" as the first suggestion.
        assertEquals("Life in the Ocean", search.getAdapter().getItem(0));
        search.setText((String) search.getAdapter().getItem(0));
        home.findViewById(R.id.imageViewSearch).performClick();
        settle(home);
        assertEquals(Arrays.asList("Life in the Ocean"), gridTitles(home));

        ListView words = home.findViewById(R.id.listViewTopSearch);
        runUntil(() -> words.getAdapter() != null && words.getAdapter().getCount() == 3);
        // The second top word, "penguins", fills the field and finds one title.
        words.performItemClick(null, 1, 1);
        settle(home);
        assertEquals("penguins", search.getText().toString());
        assertEquals(Arrays.asList("Funny Penguins"), gridTitles(home));

        search.setText("zzz");
        home.findViewById(R.id.imageViewSearch).performClick();
        settle(home);
        assertEquals(0, gridTitles(home).size());
        // A search with no match empties the grid and shows the no-items text.
        assertEquals(View.VISIBLE, home.findViewById(R.id.textViewNoItemFound).getVisibility());

        ListView topTen = home.findViewById(R.id.listViewSlideTopTen);
        runUntil(() -> firstRows(topTen, 4).equals("Funny Penguins;The Alphabet Song;Dinosaur Friends;Cartoon Cats;"));
        home.findViewById(R.id.linearLayoutTopStars).performClick();
        // Stars mode puts The Alphabet Song first.
        runUntil(() -> firstRows(topTen, 4).equals("The Alphabet Song;Funny Penguins;Dinosaur Friends;Colors Song;"));
        home.findViewById(R.id.linearLayoutTopLike).performClick();
        // The likes order matches the views order checked above, so the test first waits for a top
        // ten request with mode "2"; the rows alone could not show that the switch happened.
        runUntil(() -> "2".equals(lastCall(server, ApiConstants.ACTION_KEY, ApiConstants.ACTION_TOP_TEN).get(ApiConstants.TOP_TEN_MODE_KEY)));
        runUntil(() -> firstRows(topTen, 4).equals("Funny Penguins;The Alphabet Song;Dinosaur Friends;Cartoon Cats;"));
        View first = topTen.getAdapter().getView(0, null, topTen);
        // The first row in likes mode shows 95 likes.
        assertEquals("95", ((TextView) first.findViewById(R.id.textViewLikeNo)).getText().toString());
    }
}
