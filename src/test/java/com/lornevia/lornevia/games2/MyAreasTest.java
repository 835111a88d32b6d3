/*
 * Exercises the profile menu of a user logged in as sara and the personal pages its rows open in
 * HomeActivity: stores, games, videos, wishlist and subscriptions. Each test starts a stub
 * ApiServer and home, then opens MyProfileDialog from the user icon. It clicks a row, hands the
 * dialog's result back to home through returnResult and waits on the grid titles. The tests cover
 * the menu counts, and category, package and filter choices in English and Arabic. They also cover
 * wishlist additions, empty searches, reloads after the server was down, and a filter chosen while
 * a next page loads.
 */
package com.lornevia.lornevia.games2;

import static com.lornevia.lornevia.AppTestSupport.follow;
import static com.lornevia.lornevia.AppTestSupport.gridTitles;
import static com.lornevia.lornevia.AppTestSupport.returnResult;
import static com.lornevia.lornevia.AppTestSupport.port;
import static com.lornevia.lornevia.AppTestSupport.runUntil;
import static com.lornevia.lornevia.AppTestSupport.startHomeAs;
import static com.lornevia.lornevia.AppTestSupport.startServer;
import static com.lornevia.lornevia.AppTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.dialog.MyProfileDialog;
import com.lornevia.lornevia.dialog.result.SuccessDialog;
import com.lornevia.lornevia.home.activity.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/** The profile menu of a logged-in user and the pages 11-15 it opens (job 23). */
@RunWith(RobolectricTestRunner.class)
public class MyAreasTest {

    private ApiServer server;
    private HomeActivity home;

    @Before
    public void startTheServer() throws Exception {
        server = startServer();
        home = startHomeAs("sara", "sara1234");
    }

    @After
    public void stopTheServer() {
        stopServer(server);
    }

    /**
     * follow yields the MyProfileDialog that the user-icon click started, so its views can be read
     * and clicked.
     */
    private MyProfileDialog openMenu() {
        home.findViewById(R.id.imageViewUser).performClick();
        return follow(home, MyProfileDialog.class);
    }

    // chooses a row of the profile menu and lets home open the page it names
    private void openPage(int row) {
        MyProfileDialog menu = openMenu();
        menu.findViewById(row).performClick();
        returnResult(home, menu);
    }

    /**
     * Gives an empty string when the view is absent, so a missing field fails the equality check
     * instead of throwing.
     */
    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    // the texts the given view shows in each row of a list or grid
    private static List<String> rows(ListAdapter adapter, ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        // A null adapter yields an empty list, and getView with no convertView inflates each row
        // fresh so its text can be read.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * Waits for these exact titles in this order, so leftover or extra rows keep the wait from
     * ending.
     */
    private void awaitGrid(String... titles) {
        runUntil(() -> gridTitles(home).equals(Arrays.asList(titles)));
    }

    private ListView list(int id) {
        ListView list = home.findViewById(id);
        // Waits for at least one row, so callers can click a row without racing the list's load.
        runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void theMenuCountsTheUsersItemsAndEachRowListsThem() {
        MyProfileDialog menu = openMenu();
        assertEquals("Sara Ahmed", text(menu, R.id.textViewProfileUser));
        // The five counts are read in menu order: stores, games, videos, wishlist and
        // subscriptions.
        assertEquals(Arrays.asList("2", "1", "1", "3", "2"), Arrays.asList(text(menu, R.id.textViewMyStoreNumber),
                text(menu, R.id.textViewMyGameNumber), text(menu, R.id.textViewMyVideoNumber),
                text(menu, R.id.textViewMyWishlistNumber), text(menu, R.id.textViewMySubscriptionNumber)));
        // The dialog is closed by hand because only its counts were needed; each page below opens
        // a fresh menu.
        menu.finish();

        openPage(R.id.linearLayoutMyStore);
        awaitGrid("The Moon Garden", "The Sleeping Dragon");
        // The header count matches the two owned stories in the grid.
        assertEquals("( 2 )", text(home, R.id.textViewHeaderCount));
        openPage(R.id.linearLayoutMyGame);
        awaitGrid("Card Memory");
        openPage(R.id.linearLayoutMyVideo);
        awaitGrid("Life in the Ocean");
        openPage(R.id.linearLayoutMyWishlist);
        awaitGrid("The Brave Little Fox");

        openPage(R.id.linearLayoutMySubscription);
        ListView packages = list(R.id.listViewSlideMyPackage);
        assertEquals(Arrays.asList("Expires after 30", "Expired"), rows(packages.getAdapter(), packages, R.id.textViewExpired));
        // the first package is chosen: its first page of stories
        runUntil(() -> gridTitles(home).size() == 10 && gridTitles(home).contains("The Lost Forest"));
    }

    @Test
    public void aCategoryAPackageAndAFilterNarrowTheListsInTheChosenLanguage() {
        openPage(R.id.linearLayoutMyStore);
        awaitGrid("The Moon Garden", "The Sleeping Dragon");
        ListView categories = list(R.id.listViewSlideCatigoryMy);
        // The Fairy tales row is located by its text rather than a fixed position before it is
        // clicked, and afterwards only The Moon Garden remains.
        int fairyTales = rows(categories.getAdapter(), categories, R.id.textViewCategory).indexOf("Fairy tales");
        categories.performItemClick(null, fairyTales, 0);
        awaitGrid("The Moon Garden");
        // in Arabic the page asks for Arabic titles, with the category still chosen
        home.findViewById(R.id.imageViewShowLanguageDialog).performClick();
        home.findViewById(R.id.frameLayoutArabicLanguage).performClick();
        // Switching language starts a new HomeActivity, so home is replaced by that instance
        // before its grid is read.
        home = follow(home, HomeActivity.class);
        awaitGrid("حديقة القمر");

        openPage(R.id.linearLayoutMySubscription);
        ListView packages = list(R.id.listViewSlideMyPackage);
        // The first package's titles load first. Clicking the second package swaps in its titles,
        // and the wait ends only once the first package's title is gone.
        runUntil(() -> gridTitles(home).contains("الغابة المفقودة"));
        packages.performItemClick(null, 1, 0);
        runUntil(() -> gridTitles(home).contains("لغز الأشكال") && !gridTitles(home).contains("الغابة المفقودة"));
        // the videos filter leaves nothing of the games package
        ListView filters = list(R.id.listViewSlidePackageFilter);
        filters.performItemClick(null, 3, 0);
        runUntil(() -> home.findViewById(R.id.textViewNoItemFound).getVisibility() == View.VISIBLE);

        openPage(R.id.linearLayoutMyWishlist);
        awaitGrid("الثعلب الصغير الشجاع");
        list(R.id.listViewSlideMyWishlistFilter).performItemClick(null, 1, 0);
        awaitGrid("رالي الصحراء");
    }

    @Test
    public void anItemAddedToTheWishlistInItsDetailsIsListedOnTheWishlistPage() {
        openPage(R.id.linearLayoutMyStore);
        awaitGrid("The Moon Garden", "The Sleeping Dragon");
        GridView grid = home.findViewById(R.id.gridView);
        // Clicking a freshly inflated grid row opens its details page, recognised by the header
        // showing the story's title.
        grid.getAdapter().getView(0, null, grid).performClick();
        runUntil(() -> "The Moon Garden".equals(text(home, R.id.textViewHeader)));

        // The heart frame adds the item to the wishlist and opens a SuccessDialog with the
        // wishlist message.
        home.findViewById(R.id.frameLayoutLove).performClick();
        SuccessDialog added = follow(home, SuccessDialog.class);
        assertEquals(added.getString(R.string.wishlist_add_successfully), text(added, R.id.textViewMessage));

        openPage(R.id.linearLayoutMyWishlist);
        // The wishlist now lists the added story after the one already there, and the no-items
        // text stays hidden.
        awaitGrid("The Brave Little Fox", "The Moon Garden");
        assertTrue(home.findViewById(R.id.textViewNoItemFound).getVisibility() != View.VISIBLE);
    }

    // the pages of the menu, each with the first title its grid shows
    private static final int[] PAGES = {R.id.linearLayoutMyStore, R.id.linearLayoutMyGame, R.id.linearLayoutMyVideo,
            R.id.linearLayoutMyWishlist, R.id.linearLayoutMySubscription};
    /**
     * Indexed in step with PAGES, so the two arrays have to keep the same length and order.
     */
    private static final String[] FIRST_TITLES = {"The Moon Garden", "Card Memory", "Life in the Ocean",
            "The Brave Little Fox", "The Lost Forest"};

    /**
     * Uses contains rather than exact equality, because some pages show more than one title.
     */
    private void openPageWith(int row, String title) {
        openPage(row);
        runUntil(() -> gridTitles(home).contains(title));
    }

    private void search(String text) {
        ((TextView) home.findViewById(R.id.editTextSearch)).setText(text);
        home.findViewById(R.id.imageViewSearch).performClick();
    }

    private void awaitNoItemText() {
        runUntil(() -> home.findViewById(R.id.textViewNoItemFound).getVisibility() == View.VISIBLE);
    }

    // lets the answers still on their way arrive
    private static void idleASecond() {
        // The condition only turns true once a second of wall time has passed, so runUntil keeps
        // going for the whole second.
        long end = System.currentTimeMillis() + 1000;
        runUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void aSearchThatFindsNothingLeavesNoRowsOfTheEarlierResultsInTheGrid() {
        // On every page, a search no title matches has to show the no-items text and leave the
        // grid with zero items; the page's first title labels any failure.
        for (int i = 0; i < PAGES.length; i++) {
            openPageWith(PAGES[i], FIRST_TITLES[i]);
            search("zzz");
            awaitNoItemText();
            assertEquals(FIRST_TITLES[i], 0, ((GridView) home.findViewById(R.id.gridView)).getCount());
        }
    }

    @Test
    public void afterALoadFailedPullToRefreshAndTheNoItemTextReloadTheList() throws Exception {
        // The port is kept so that a new server can be started at the address the app already
        // uses.
        int port = port(server);
        for (int i = 0; i < PAGES.length; i++) {
            openPageWith(PAGES[i], FIRST_TITLES[i]);
            // the list is reloaded while the server is down, then retried once it is back
            server.stop();
            search("");
            awaitNoItemText();
            // The swipe-refresh layout has to stay enabled after the failure so that the list can
            // be pulled to retry.
            assertTrue(FIRST_TITLES[i], ((SwipeRefreshLayout) home.findViewById(R.id.swiperefresh)).isEnabled());
            // The new server replaces the field so that the @After method stops it.
            server = ApiServer.start(port);
            // Tapping the no-items text retries the load against the restarted server.
            home.findViewById(R.id.textViewNoItemFound).performClick();
            String title = FIRST_TITLES[i];
            runUntil(() -> gridTitles(home).contains(title));
        }
    }

    @Test
    public void tappingTheNoItemTextOfTheSubscriptionsListsTheFirstPackageOnce() {
        // After an empty search, the box is cleared and the no-items text tapped. The idle second
        // lets any duplicate answer arrive, and the grid then has to equal the original first page
        // exactly.
        openPageWith(R.id.linearLayoutMySubscription, "The Lost Forest");
        List<String> firstPage = gridTitles(home);
        search("zzz");
        awaitNoItemText();
        ((TextView) home.findViewById(R.id.editTextSearch)).setText("");
        home.findViewById(R.id.textViewNoItemFound).performClick();
        runUntil(() -> gridTitles(home).contains("The Lost Forest"));
        idleASecond();
        assertEquals(firstPage, gridTitles(home));
    }

    @Test
    public void aFilterChosenWhileTheNextWishlistPageLoadsListsOnlyItsItems() throws Exception {
        // The default server is replaced by one whose second user has thirteen wishlist items,
        // enough for a second page after the first ten.
        server.stop();
        server = startServer(data -> data.getJSONArray("users").getJSONObject(1)
                .put("wishlist", new JSONArray("[\"1\",\"2\",\"3\",\"4\",\"5\",\"6\",\"7\",\"8\",\"9\",\"10\",\"11\",\"12\",\"22\"]")));
        // Home is started again so that it logs in against the new server.
        home = startHomeAs("sara", "sara1234");
        openPage(R.id.linearLayoutMyWishlist);
        ListView filters = list(R.id.listViewSlideMyWishlistFilter);
        GridView grid = home.findViewById(R.id.gridView);
        runUntil(() -> gridTitles(home).size() == 10);
        // scrolled to the last row at once, which asks for the next page, and the games chosen
        // before that page has come
        grid.setSelection(9);
        // setSelection takes effect only at the next layout, so the grid is measured and laid out
        // at its current size to reach the last row at once.
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        // The second filter row is chosen before the next page arrives. After an idle second the
        // grid has to hold only Desert Rally, so the late page was not appended.
        filters.performItemClick(null, 1, 0);
        runUntil(() -> gridTitles(home).contains("Desert Rally"));
        idleASecond();
        assertEquals(Arrays.asList("Desert Rally"), gridTitles(home));
    }
}
