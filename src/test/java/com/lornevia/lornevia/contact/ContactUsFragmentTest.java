/*
 * Tests the contact page opened from the header's panel: the server's contact data and the
 * logged-in user's name and email fill the page, and taps on the email, the site row, a social row
 * and the fax start the matching intents, the fax only after CALL_PHONE is granted. One test binds
 * a single row of the social adapter twice to check that visibility is restored when a row is
 * reused. Another checks that the send form refuses a malformed email without a request, then
 * sends and clears the message. Sent messages are read back from the server's recorded calls; each
 * test has its own server.
 */
package com.lornevia.lornevia.contact;

import static com.lornevia.lornevia.AppTestSupport.follow;
import static com.lornevia.lornevia.AppTestSupport.openFromPanel;
import static com.lornevia.lornevia.AppTestSupport.runUntil;
import static com.lornevia.lornevia.AppTestSupport.startHome;
import static com.lornevia.lornevia.AppTestSupport.startHomeAs;
import static com.lornevia.lornevia.AppTestSupport.startServer;
import static com.lornevia.lornevia.AppTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.dialog.result.SuccessDialog;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.public_package.cache.ApiConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ApiServer;

// Job 15: the contact page (2), from the header's language/menu panel.
@RunWith(RobolectricTestRunner.class)
public class ContactUsFragmentTest {

    private ApiServer server;

    @Before
    public void startTheServer() throws Exception {
        server = startServer();
    }

    @After
    public void stopTheServer() {
        stopServer(server);
    }

    /**
     * The social list gets its adapter only after the server's answer, so this waits for it;
     * returns the same home for chaining.
     */
    private static HomeActivity openContact(HomeActivity home) {
        assertTrue(openFromPanel(home, R.id.linearLayoutContactUs) instanceof ContactUsFragment);
        RecyclerView social = home.findViewById(R.id.recyclerViewSoctialMediaLink);
        runUntil(() -> social.getAdapter() != null);
        return home;
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    // The activity the tap started: its action and address.
    private static void assertStarted(HomeActivity home, String action, String uri) {
        // getNextStartedActivity takes the oldest started intent not yet taken, so each call
        // checks the tap just before it; if nothing was started it returns null and getAction
        // throws.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    /**
     * Sends a down and an up 50 ms apart at the view's centre through the parent, so the row
     * receives real touch events rather than a performClick. getX and getY are relative to the
     * parent: a row at x = 0 and width 200 is tapped at x = 100.
     */
    private static void tap(View view) {
        float x = view.getX() + view.getWidth() / 2f, y = view.getY() + view.getHeight() / 2f;
        View parent = (View) view.getParent();
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void showsTheServersContactDataAndItsLinksOpenTheirApps() {
        HomeActivity home = openContact(startHomeAs("sara", "sara1234"));
        assertEquals("Lornevia - stories, games and videos", text(home, R.id.textViewCompanyName));
        assertEquals("+100 555 0100", text(home, R.id.textViewPhone));
        assertEquals("+100 555 0101", text(home, R.id.textViewFax));
        assertEquals("info@lornevia.example", text(home, R.id.textViewEmail));
        assertEquals("Sara Ahmed", text(home, R.id.editTextName));
        assertEquals("sara@example.com", text(home, R.id.editTextEmail));
        RecyclerView social = home.findViewById(R.id.recyclerViewSoctialMediaLink);
        // The server answers four social links.
        assertEquals(4, social.getAdapter().getItemCount());

        home.findViewById(R.id.textViewEmail).performClick();
        assertStarted(home, Intent.ACTION_SENDTO, "mailto:info@lornevia.example");
        home.findViewById(R.id.linearLayoutGoSite).performClick();
        assertStarted(home, Intent.ACTION_VIEW, "https://www.shop.example/");
        // Child views exist only after a layout pass, so the test waits for the first row before
        // tapping it.
        runUntil(() -> social.getChildCount() > 0);
        tap(social.getChildAt(0));
        assertStarted(home, Intent.ACTION_VIEW, "https://facebook.example/lornevia");

        // The fax click only asks for CALL_PHONE; the test answers with the same request code and
        // permissions, granted, and only then is ACTION_CALL started with "tel:" plus the number,
        // space included.
        home.findViewById(R.id.textViewFax).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertStarted(home, Intent.ACTION_CALL, "tel:+100 555 0101");
    }

    /**
     * Sets only the icon address and the colour, which is all the adapter is asked to show here.
     */
    private static SocialLink link(String iconUrl) {
        SocialLink link = new SocialLink();
        link.setIconUrl(iconUrl);
        link.setColor("#3B5998");
        return link;
    }

    @Test
    public void aRowRecycledFromALinkWithoutIconShowsTheNextLinksCircle() {
        // Two links, the first with no icon address, bound into one holder at position 0 and then
        // at 1, the way a recycled row is reused.
        SocialLinkAdapter adapter = new SocialLinkAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(List.of(link(""), link(server.url() + "img/social/facebook.png"))));
        SocialLinkAdapter.SocialViewHolder row = adapter.createSocialViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindSocialViewHolder(row, 0);
        // The link without an icon hides the background; binding the next link must show both the
        // icon and the background again.
        assertEquals(View.GONE, row.backgroundView.getVisibility());
        adapter.bindSocialViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.socialIcon.getVisibility());
        assertEquals(View.VISIBLE, row.backgroundView.getVisibility());
    }

    // The contact messages the server received.
    private static List<Map<String, String>> messages(ApiServer server) {
        // Each recorded call is a map of request parameters; this keeps those whose action is
        // ACTION_SEND_MESSAGE, in the order the server received them.
        return server.calls().stream().filter(call -> ApiConstants.ACTION_SEND_MESSAGE.equals(call.get(ApiConstants.KEY_ACTION)))
                .collect(Collectors.toList());
    }

    @Test
    public void aMessageIsRefusedWithAMalformedEmailThenSent() {
        HomeActivity home = openContact(startHome());
        // A guest gets "Guest" prefilled as the name.
        assertEquals("Guest", text(home, R.id.editTextName));
        EditText email = home.findViewById(R.id.editTextEmail);
        EditText message = home.findViewById(R.id.editTextMessage);
        // "reader@" has no domain; the send click sets an error on the field and no message
        // reaches the server.
        email.setText("reader@");
        ((EditText) home.findViewById(R.id.editTextPhone)).setText("+100 555 0199");
        message.setText("Hello,\nthe stories are lovely.");
        home.findViewById(R.id.imageViewSendMessage).performClick();
        assertNotNull(email.getError());
        assertEquals(0, messages(server).size());

        email.setText("reader@example.com");
        home.findViewById(R.id.imageViewSendMessage).performClick();
        // The second send succeeds: a success dialog opens, the message field is cleared, and the
        // server received the email and the text with its newline intact.
        SuccessDialog done = follow(home, SuccessDialog.class);
        assertEquals("Thank you, your message was sent", ((TextView) done.findViewById(R.id.textViewMessage)).getText().toString());
        assertEquals("", message.getText().toString());
        Map<String, String> sent = messages(server).get(0);
        assertEquals("reader@example.com", sent.get(ApiConstants.KEY_EMAIL));
        assertEquals("Hello,\nthe stories are lovely.", sent.get(ApiConstants.KEY_MESSAGE));
    }
}
