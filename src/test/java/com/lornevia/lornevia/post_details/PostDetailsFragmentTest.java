/*
 * Robolectric tests of PostDetailsFragment against a stub API server. Each test opens an item the
 * way the home rows do and waits until the server's details have replaced the layout's placeholder
 * author. They check the shown data and comment paging, and that a comment, a like, a rating and a
 * wishlist toggle are sent and kept. They check the access rule for guests, buyers and
 * subscribers, playing through ViewActivity and the interstitial shown once on return, and sharing
 * with a link and QR. The InterstitialAd test switches and PostDetailsFragment.showAdOnResume are
 * static and outlive a test, so stopTheServer resets them before stopping the server.
 */
package com.lornevia.lornevia.post_details;

import static com.lornevia.lornevia.AppTestSupport.follow;
import static com.lornevia.lornevia.AppTestSupport.runFor;
import static com.lornevia.lornevia.AppTestSupport.runUntil;
import static com.lornevia.lornevia.AppTestSupport.startHome;
import static com.lornevia.lornevia.AppTestSupport.startHomeAs;
import static com.lornevia.lornevia.AppTestSupport.startServer;
import static com.lornevia.lornevia.AppTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.lornevia.lornevia.R;
import com.lornevia.lornevia.dialog.LoginDialog;
import com.lornevia.lornevia.dialog.ShareDialog;
import com.lornevia.lornevia.dialog.result.ErrorDialog;
import com.lornevia.lornevia.dialog.result.SuccessDialog;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.post_details.adapter.CommentItem;
import com.lornevia.lornevia.post_details.adapter.CommentListAdapter;
import com.lornevia.lornevia.post_details.view.ViewActivity;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.models.MediaItem;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.ApiServer;

/** Item details (page 16) with its comments, like, rating, wishlist, access rule, play, ad and share. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailsFragmentTest {

    private ApiServer server;

    @Before
    public void startTheServer() throws Exception {
        server = startServer();
    }

    @After
    public void stopTheServer() {
        // Static ad state would otherwise carry over into the next test.
        InterstitialAd.setNextAdAvailable(false);
        PostDetailsFragment.showAdOnResume = false;
        stopServer(server);
    }

    /**
     * Opens an item as the home rows and lists do (a PostDetailsFragment with the item as its
     * "postObject" argument, through HomeActivity.openPostDetails) and waits for its details.
     */
    private static View open(HomeActivity home, String id, String letter) {
        // Only the id and the content-type letter are set; every other field shown on the page
        // comes from the server's details.
        MediaItem item = new MediaItem();
        item.setId(id);
        item.setContentType(letter);
        PostDetailsFragment details = new PostDetailsFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("postObject", item);
        details.setArguments(arguments);
        // the author the layout shows before the details arrive
        String inflated = text(LayoutInflater.from(home).inflate(R.layout.store_details_fragment, null), R.id.textViewAuthor);
        HomeActivity.openPostDetails(details, "1");
        runUntil(() -> details.getView() != null && !text(details.getView(), R.id.textViewAuthor).equals(inflated));
        // assertSame proves that the container holds this exact fragment and not an earlier
        // details page.
        assertSame(details, home.getSupportFragmentManager().findFragmentById(R.id.fragment_place));
        return details.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    // the comment row at a position, as the list binds it
    private static String comment(View page, int position) {
        RecyclerView list = page.findViewById(R.id.recyclerViewComments);
        // Creates and binds a view holder of type 0 outside the list, so any position can be read
        // without scrolling the RecyclerView.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, position);
        return text(row.itemView, R.id.textViewUserName) + ": " + text(row.itemView, R.id.textViewUserComment);
    }

    /**
     * Counts the stub server's recorded calls in which the given parameter has exactly this value;
     * a call without the key never matches.
     */
    private int calls(String key, String value) {
        int count = 0;
        for (Map<String, String> call : server.calls()) {
            count += value.equals(call.get(key)) ? 1 : 0;
        }
        return count;
    }

    // what a dialog-styled screen the given one started shows
    private static String dialogText(Activity from, Class<? extends Activity> type) {
        // follow returns the screen that was started, and its content view holds the message text.
        return text(follow(from, type).findViewById(android.R.id.content), R.id.textViewMessage);
    }

    // The player closed: the home activity is paused while the player shows and resumed after,
    // as Android does.
    private static void returnTo(Activity home) {
        // Calls Activity's performPause and then performResume through reflection. The
        // ClassParameter types have to match that method's parameters, or the lookup fails.
        ReflectionHelpers.callInstanceMethod(Activity.class, home, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, home, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "return"));
    }

    // the ids in sara's stories wishlist, as the server keeps it (asked as the wishlist page asks)
    private List<String> serverStoryWishlist() throws Exception {
        // Builds the same URL-encoded form the wishlist page posts, with content type 7, page 0,
        // filter 0 and the fixed token value.
        String form = ApiConstants.ACTION_KEY + "=" + URLEncoder.encode(ApiConstants.WISHLIST_ACTION, "UTF-8")
                + "&" + ApiConstants.CONTENT_TYPE_KEY + "=7&" + ApiConstants.PAGE_KEY + "=0&"
                + ApiConstants.FILTER_KEY + "=0&" + ApiConstants.TOKEN_KEY + "=102";
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url()).openConnection();
        // setDoOutput makes this a POST with the form as its body; the reply's "data" array is
        // reduced to its item ids in order.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String body;
        try (InputStream in = connection.getInputStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JSONArray items = new JSONObject(body).getJSONArray("data");
        List<String> ids = new ArrayList<>();
        for (int n = 0; n < items.length(); n++) {
            ids.add(items.getJSONObject(n).getString("id"));
        }
        return ids;
    }

    @Test
    public void aFreeItemShowsItsDataCommentsAndListsAndATapOnAListedGameReloadsInPlace() {
        HomeActivity home = startHomeAs("sara", "sara1234");
        View page = open(home, "1", "s");

        // Item "1" with letter "s" is opened as a logged-in user, so every field shown is the
        // server's.
        assertEquals("The Lost Forest", text(page, R.id.textViewHeader));
        assertEquals("Mona Adel", text(page, R.id.textViewAuthor));
        assertEquals("41", text(page, R.id.textViewLike));
        assertEquals("3", text(page, R.id.textViewDesLike));
        assertEquals("321", text(page, R.id.textViewView));
        assertEquals("120", text(page, R.id.textViewPlayCount));
        // The description is spread over lines, so newlines are removed before comparing.
        assertEquals("A short illustrated story: The Lost Forest.Read it alone or together.",
                text(page, R.id.textViewDescription).replace("\n", ""));
        assertTrue(shown(page, R.id.imageViewPlay));
        assertFalse(shown(page, R.id.linearLayoutNotFree));
        ListView games = home.findViewById(R.id.listViewSlideStoryGame);
        // The side lists hold 2 store games and 3 related videos.
        assertEquals(2, games.getAdapter().getCount());
        assertEquals(3, ((ListView) home.findViewById(R.id.listViewSlideRelatedVideo)).getAdapter().getCount());

        // the newest comments first, five to a page, the next page loaded as the list's end shows
        runUntil(() -> text(page, R.id.textViewCommentCount).equals("( 6 )"));
        // Six comments at five a page: position 0 is the newest, and position 5 is only there once
        // the second page has loaded.
        assertEquals("Sara Ahmed: We read it every night.", comment(page, 0));
        assertEquals("Sara Ahmed: My son loved this story!", comment(page, 5));

        // a store game reloads the screen with that game, scrolled back to the top
        ScrollView scroller = (ScrollView) page;
        scroller.scrollTo(0, 400);
        assertTrue(scroller.getScrollY() > 0);
        games.performItemClick(games.getChildAt(0), 0, 0);
        // The scroll is reset at the moment of the tap, before the new game's details arrive.
        assertEquals(0, scroller.getScrollY());
        runUntil(() -> text(page, R.id.textViewHeader).equals("Shape Puzzle"));
        assertEquals("Lornevia Games", text(page, R.id.textViewAuthor));
        // The reloaded game brings its own comment count of 2, in place of the story's 6.
        runUntil(() -> text(page, R.id.textViewCommentCount).equals("( 2 )"));
    }

    @Test
    public void aCommentALikeARatingAndAWishlistToggleAreKeptByTheServerAndShown() throws Exception {
        HomeActivity home = startHomeAs("sara", "sara1234");
        View page = open(home, "12", "s");
        // Item 12 starts with no comments, so the no-comments text is shown.
        runUntil(() -> shown(page, R.id.textViewCommentNoItemFound));
        TextView box = page.findViewById(R.id.editTextComment);

        // an empty comment is not sent: the box says it is required
        page.findViewById(R.id.imageViewSendComment).performClick();
        assertEquals("Required", String.valueOf(box.getError()));
        // A refused comment makes no COMMENT_ACTION call at all.
        assertEquals(0, calls(ApiConstants.ACTION_KEY, ApiConstants.COMMENT_ACTION));

        box.setText("We loved the desert pictures.");
        page.findViewById(R.id.imageViewSendComment).performClick();
        runUntil(() -> text(page, R.id.textViewCommentCount).equals("( 1 )"));
        assertEquals("Comment added successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Sara Ahmed: We loved the desert pictures.", comment(page, 0));
        // After a successful send the box is cleared and the new comment is at position 0.
        assertEquals("", box.getText().toString());

        // one vote a user: after the like the dislike sends nothing
        page.findViewById(R.id.linearLayoutLike).performClick();
        // The like counter shows the server's new count of 15.
        runUntil(() -> text(page, R.id.textViewLike).equals("15"));
        page.findViewById(R.id.linearLayoutDesLike).performClick();
        assertEquals(1, calls(ApiConstants.ACTION_KEY, ApiConstants.LIKE_ACTION));

        // one rating a user: the bar then shows the new average, (3.6 * 5 + 1) / 6 rounded
        RatingBar stars = page.findViewById(R.id.rattingBar);
        stars.setRating(1);
        runUntil(stars::isIndicator);
        // With a stored average of 3.6 over 5 votes and a new vote of 1, the average is (18 + 1) /
        // 6, about 3.17, shown as 3.
        assertEquals(3f, stars.getRating(), 0f);

        page.findViewById(R.id.frameLayoutLove).performClick();
        assertEquals("Added to wishlist successfully", dialogText(home, SuccessDialog.class));
        // The stored wishlist joins ids with "|", so adding 12 after 2 gives "2|12".
        assertEquals("2|12", new AppPreferences(home).getWishListStore());
        page.findViewById(R.id.frameLayoutLove).performClick();
        assertEquals("Removed from wishlist successfully", dialogText(home, SuccessDialog.class));
        // The server's stories wishlist holds only id 2 after the removal.
        assertEquals(List.of("2"), serverStoryWishlist());
        // the removed id leaves the stored wishlist too, so the next tap adds it again
        assertEquals("2", new AppPreferences(home).getWishListStore());
        page.findViewById(R.id.frameLayoutLove).performClick();
        assertEquals("Added to wishlist successfully", dialogText(home, SuccessDialog.class));

        // opened again, the item shows what the server kept
        View again = open(home, "12", "s");
        assertEquals("15", text(again, R.id.textViewLike));
        assertTrue(((RatingBar) again.findViewById(R.id.rattingBar)).isIndicator());
        runUntil(() -> text(again, R.id.textViewCommentCount).equals("( 1 )"));
        assertEquals("Sara Ahmed: We loved the desert pictures.", comment(again, 0));
        again.findViewById(R.id.linearLayoutLike).performClick();
        runFor(Duration.ofSeconds(1));
        // After a second of looper time there is still one like call, so a user who already liked
        // sends none on reopening.
        assertEquals(1, calls(ApiConstants.ACTION_KEY, ApiConstants.LIKE_ACTION));
    }

    @Test
    public void aListedGameWithADescriptionShowsItAfterAnItemWithout() throws Exception {
        server.stop();
        // The restarted server serves the first item with an empty description.
        server = startServer(data -> data.getJSONArray("items").getJSONObject(0).put("description", ""));
        HomeActivity home = startHomeAs("sara", "sara1234");
        View page = open(home, "1", "s");
        assertFalse(shown(page, R.id.textViewDescription));
        ListView games = home.findViewById(R.id.listViewSlideStoryGame);
        games.performItemClick(games.getChildAt(0), 0, 0);
        runUntil(() -> text(page, R.id.textViewHeader).equals("Shape Puzzle"));
        // Loading the game shows the description view again, so its visibility is set on each load
        // and not only once.
        assertTrue(shown(page, R.id.textViewDescription));
    }

    @Test
    public void anEarlierCommentListKeepsItsCommentsWhenAnotherIsMade() {
        ArrayList<CommentItem> two = new ArrayList<>(List.of(new CommentItem(), new CommentItem()));
        // The first comment adapter must still count 2 after a second adapter is built on a
        // one-item list.
        CommentListAdapter first = new CommentListAdapter(RuntimeEnvironment.getApplication(), two);
        new CommentListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(List.of(new CommentItem())));
        assertEquals(2, first.getItemCount());
    }

    @Test
    public void aGuestIsNotAuthorizedOnAPaidItemCannotPlayItAndIsRefusedAComment() {
        HomeActivity home = startHome();
        View page = open(home, "3", "s");

        // A guest on paid item 3 sees the not-free block with the refusal message in place of a
        // price.
        assertTrue(shown(page, R.id.linearLayoutNotFree));
        assertEquals("You are not authorized to access this item", text(page, R.id.textViewCurranPrice));
        page.findViewById(R.id.imageViewPlay).performClick();
        // The play tap starts no activity.
        assertNull(shadowOf(home).peekNextStartedActivity());
        // the guest has no "myfavorites" privilege: no wishlist heart
        assertFalse(shown(page, R.id.frameLayoutLove));

        ((TextView) page.findViewById(R.id.editTextComment)).setText("Nice");
        page.findViewById(R.id.imageViewSendComment).performClick();
        assertEquals("Guests cannot do this, please login", dialogText(home, ErrorDialog.class));
        // No play call is recorded for the guest.
        assertEquals(0, calls(ApiConstants.ACTION_KEY, ApiConstants.PLAY_ACTION));
    }

    @Test
    public void aUserLoggedInWithoutRememberMePlaysWhatHeBoughtOrSubscribedToAndSeesThePriceOfTheRest() {
        HomeActivity home = startHome();
        home.findViewById(R.id.imageViewUser).performClick();
        LoginDialog login = follow(home, LoginDialog.class);
        ((TextView) login.findViewById(R.id.editTextUserName)).setText("sara");
        ((TextView) login.findViewById(R.id.editTextPassword)).setText("sara1234");
        login.findViewById(R.id.buttonLogin).performClick();
        // Waits until the login dialog has finished, so that the items below are opened as the
        // logged-in user.
        runUntil(login::isFinishing);

        // bought
        View page = open(home, "3", "s");
        // Item 3 is one the user bought, so it plays and shows no price.
        assertTrue(shown(page, R.id.imageViewPlay));
        assertFalse(shown(page, R.id.linearLayoutNotFree));
        // in a package with days left
        page = open(home, "12", "s");
        assertTrue(shown(page, R.id.imageViewPlay));
        // neither: the price, and no play
        page = open(home, "26", "g");
        assertTrue(shown(page, R.id.linearLayoutNotFree));
        assertFalse(shown(page, R.id.imageViewPlay));
        // Game 26 is neither bought nor covered by a package, so the server's price replaces the
        // play button.
        assertEquals("$1.49", text(page, R.id.textViewCurranPrice));
    }

    @Test
    public void playReportsThePlayOpensTheServersPageAndTheAdShowsOnceOnReturn() throws Exception {
        HomeActivity home = startHomeAs("sara", "sara1234");
        View page = open(home, "21", "g");
        page.findViewById(R.id.imageViewPlay).performClick();
        ViewActivity player = follow(home, ViewActivity.class);
        String played = shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl();
        // The player's WebView loads the server's play page for game 21, and the test fetches it
        // to check the page's heading.
        assertEquals(server.url() + "play/g/g21.html", played);
        try (InputStream in = new URL(played).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>Shape Puzzle</h2>"));
        }

        // The ad count is taken before playing, so the check below needs exactly one more ad.
        int ads = InterstitialAd.getShownCount();
        InterstitialAd.setNextAdAvailable(true);
        player.findViewById(R.id.imageViewBack).performClick();
        assertTrue(player.isFinishing());
        // Closing the player and resuming home brings the shown ad count up by one.
        returnTo(home);
        runUntil(() -> InterstitialAd.getShownCount() == ads + 1);
        // a later return without playing shows none
        InterstitialAd.setNextAdAvailable(true);
        returnTo(home);
        runFor(Duration.ofSeconds(1));
        // A second resume without a play leaves the ad count unchanged after a second of looper
        // time.
        assertEquals(ads + 1, InterstitialAd.getShownCount());

        // Reopened, game 21 shows a play count of 301, which now includes the play reported above.
        assertEquals("301", text(open(home, "21", "g"), R.id.textViewPlayCount));
        // a video plays through its embed address with the embed options
        open(home, "41", "v").findViewById(R.id.imageViewPlay).performClick();
        player = follow(home, ViewActivity.class);
        // A video goes to its embed page with the controls, rel and autoplay options appended.
        assertEquals(server.url() + "embed/v41.html?controls=1&rel=0&autoplay=1",
                shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void shareShowsTheLinkAndTheQrTheServerMakesAndItsButtonsOpenTheSharers() {
        HomeActivity home = startHomeAs("sara", "sara1234");
        open(home, "1", "s").findViewById(R.id.imageViewShare).performClick();
        ShareDialog share = follow(home, ShareDialog.class);
        View root = share.findViewById(android.R.id.content);
        // The share link is the server's share page for story 1.
        String link = server.url() + "share/s1.html";
        assertEquals(link, text(root, R.id.editTextShareLink));
        // no QR yet: the server is asked for one, shown when it comes
        runUntil(() -> calls(ApiConstants.SEASON_KEY, link) == 1 && !shown(root, R.id.progressBarQrLoading));
        assertTrue(shown(root, R.id.imageViewShareUsingQr));

        root.findViewById(R.id.imageViewFacebook).performClick();
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + link,
                shadowOf(share).getNextStartedActivity().getDataString());
        root.findViewById(R.id.imageViewSendMail).performClick();
        Intent mail = shadowOf(share).getNextStartedActivity();
        assertEquals("The Lost Forest", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail intent has the item title as subject and the link as text.
        assertEquals(link, mail.getStringExtra(Intent.EXTRA_TEXT));

        // the details now carry the QR, so it is not asked for again
        open(home, "1", "s").findViewById(R.id.imageViewShare).performClick();
        View again = follow(home, ShareDialog.class).findViewById(android.R.id.content);
        assertTrue(shown(again, R.id.imageViewShareUsingQr));
        long opened = System.currentTimeMillis();
        // This waits on the wall clock for at least 500 ms, giving a repeated QR request time to
        // show up before the count is checked.
        runUntil(() -> System.currentTimeMillis() - opened > 500);
        assertEquals(1, calls(ApiConstants.SEASON_KEY, link));
    }
}
