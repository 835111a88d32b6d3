/*
 * Opens the questions page from the home panel against the stub server and checks its list. The
 * tests cover the first page of ten rows, the header count, loading the rest at the end of the
 * list, search results and the empty text's retry, and a page asked for again after the server was
 * down. Helpers read the adapter's count, the header and row texts, and fill the search box and
 * press search. QuestionListAdapter is also checked on its own when a row is recycled.
 */
package com.lornevia.lornevia.questions;

import static com.lornevia.lornevia.AppTestSupport.openFromPanel;
import static com.lornevia.lornevia.AppTestSupport.port;
import static com.lornevia.lornevia.AppTestSupport.runUntil;
import static com.lornevia.lornevia.AppTestSupport.settle;
import static com.lornevia.lornevia.AppTestSupport.startHome;
import static com.lornevia.lornevia.AppTestSupport.startServer;
import static com.lornevia.lornevia.AppTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.home.activity.HomeActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

// Job 14: the questions page (6), from the header's language/menu panel.
@RunWith(RobolectricTestRunner.class)
public class QuestionsFragmentTest {

    private ApiServer server;
    private HomeActivity home;
    private ListView list;

    @Before
    public void openQuestions() throws Exception {
        server = startServer();
        home = startHome();
        assertTrue(openFromPanel(home, R.id.linearLayoutQuestion) instanceof QuestionsFragment);
        list = home.findViewById(R.id.myListViewQuestion);
    }

    @After
    public void stopTheServer() {
        stopServer(server);
    }

    private int rows() {
        // No adapter yet counts as zero rows, so runUntil can poll before the first page arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String count() {
        return ((TextView) home.findViewById(R.id.textViewHeaderCount)).getText().toString();
    }

    private void search(String text) {
        ((TextView) home.findViewById(R.id.editTextSearch)).setText(text);
        home.findViewById(R.id.imageViewSearch).performClick();
    }

    @Test
    public void showsTheCountAndPagesOfCardsAndLoadsTheNextPageAtTheEnd() {
        runUntil(() -> rows() == 10);
        // The header shows the server's total of 12, not the 10 rows loaded so far.
        assertEquals("( 12 )", count());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("What is Lornevia?", text(first, R.id.textViewQuestion));
        assertEquals("A place for children's stories, games and videos.", text(first, R.id.textViewAnswer));
        assertEquals("Jan 10, 2024", text(first, R.id.textViewDate));

        // Calls the scroll listener directly with first visible 0, 10 visible and 10 in total,
        // which puts the last row on screen. The next page is requested, adding the remaining 2 of
        // the 12 rows.
        shadowOf(list).getOnScrollListener().onScroll(list, 0, 10, 10);
        runUntil(() -> rows() == 12);
        assertEquals("Can I watch videos offline?", text(list.getAdapter().getView(11, null, list), R.id.textViewQuestion));
    }

    @Test
    public void aSearchShowsItsRowsAndTheEmptyTextRetries() {
        runUntil(() -> rows() == 10);
        search("password");
        // Only one question matches "password", so both the list and the header count shrink to 1.
        runUntil(() -> rows() == 1);
        assertEquals("( 1 )", count());
        assertEquals("I forgot my password", text(list.getAdapter().getView(0, null, list), R.id.textViewQuestion));

        // A search with no match must show the no-item text and a zero count.
        search("nothing like this");
        TextView empty = home.findViewById(R.id.textViewNoItemFound);
        runUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("( 0 )", count());

        ((TextView) home.findViewById(R.id.editTextSearch)).setText("");
        // With the search box cleared, tapping the empty text reloads the unfiltered list, hides
        // the text and restores the total of 12.
        empty.performClick();
        runUntil(() -> rows() == 10);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("( 12 )", count());
    }

    @Test
    public void aFailedPageIsAskedForAgainAtTheNextScroll() throws Exception {
        runUntil(() -> rows() == 10);
        // Keeps the port so the restarted server answers at the address the page already uses.
        int port = port(server);
        server.stop();
        // A scroll while the server is stopped makes the page request fail, and settle lets that
        // failure be handled before the restart.
        shadowOf(list).getOnScrollListener().onScroll(list, 0, 10, 10);
        settle(home);

        server = ApiServer.start(port);
        // The same scroll must ask for the failed page again instead of treating it as already
        // loaded.
        shadowOf(list).getOnScrollListener().onScroll(list, 0, 10, 10);
        runUntil(() -> rows() == 12);
        assertEquals("Can I watch videos offline?", text(list.getAdapter().getView(11, null, list), R.id.textViewQuestion));
    }

    @Test
    public void aRowWithoutAColourShowsItsOwnTexts() {
        Question coloured = new Question(), plain = new Question();
        coloured.setColor("#3366cc");
        coloured.setQuestion("First?");
        plain.setQuestion("Second?");
        plain.setAnswer("Yes.");
        plain.setDate("2024-02-15");
        QuestionListAdapter adapter = new QuestionListAdapter(home, R.layout.question_list_row_item, Arrays.asList(coloured, plain));
        // Binds the second, colourless question into the row made for the coloured one. The row
        // must show its own question, answer and date, with the stored year-month-day date written
        // as month name, day and year.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals("Second?", text(row, R.id.textViewQuestion));
        assertEquals("Yes.", text(row, R.id.textViewAnswer));
        assertEquals("Feb 15, 2024", text(row, R.id.textViewDate));
    }
}
