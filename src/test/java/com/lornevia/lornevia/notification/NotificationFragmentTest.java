/*
 * Robolectric tests of the header bell and NotificationFragment, run against a stub API server
 * started and stopped around each test. A user's badge and list come from the server: an
 * administrator's card is split into two lines and has no delete, and the user's own card shows a
 * date, a colour and a delete button. A confirmed delete shrinks the list and persists on the
 * server. An administrator sends a notification through SendNotificationDialog, and the user then
 * finds it first in the list. The remaining tests cover saving before the types have loaded and a
 * guest with no bell.
 */
package com.lornevia.lornevia.notification;

import static com.lornevia.lornevia.AppTestSupport.follow;
import static com.lornevia.lornevia.AppTestSupport.lastCall;
import static com.lornevia.lornevia.AppTestSupport.runUntil;
import static com.lornevia.lornevia.AppTestSupport.shownPage;
import static com.lornevia.lornevia.AppTestSupport.startHome;
import static com.lornevia.lornevia.AppTestSupport.startHomeAs;
import static com.lornevia.lornevia.AppTestSupport.startServer;
import static com.lornevia.lornevia.AppTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.dialog.SendNotificationDialog;
import com.lornevia.lornevia.dialog.result.SuccessDialog;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.home.feed.HomeFragment;
import com.lornevia.lornevia.public_package.cache.ApiConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

/** Jobs 12-13: the bell's badge, the notifications page, delete, and sending as an administrator. */
@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    private ApiServer server;

    @Before
    public void startTheServer() throws Exception {
        server = startServer();
    }

    @After
    public void stopTheServer() {
        stopServer(server);
    }

    // taps the header bell and waits for the server's list
    private static ListView openNotifications(HomeActivity home) {
        // The page switch happens at once, checked straight after the click; runUntil then waits
        // for an adapter and for the loading view to leave VISIBLE.
        home.findViewById(R.id.linearLayoutNotification).performClick();
        assertTrue(shownPage(home) instanceof NotificationFragment);
        ListView list = home.findViewById(R.id.myListViewNotification);
        runUntil(() -> list.getAdapter() != null && home.findViewById(R.id.linearLoading).getVisibility() != View.VISIBLE);
        return list;
    }

    private static View row(ListView list, int position) {
        // Builds the row from the adapter with no recycled view, so any position can be inspected
        // whether or not it is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theBadgeAndTheListComeFromTheServerAndADeleteRemovesTheRowThere() {
        HomeActivity home = startHomeAs("sara", "sara1234");
        TextView badge = home.findViewById(R.id.textViewNotificationCount);
        runUntil(() -> badge.getVisibility() == View.VISIBLE);
        // The badge shows the server's count in the "( n )" form.
        assertEquals("( 3 )", badge.getText().toString());

        ListView list = openNotifications(home);
        // A non-administrator does not get the add button on this page.
        assertEquals(View.GONE, home.findViewById(R.id.imageViewAddNotification).getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        // an administrator's card: labelled, two lines split at <hr>, right to left, no delete
        View admin = row(list, 0);
        assertEquals(View.VISIBLE, admin.findViewById(R.id.textViewAdministrator).getVisibility());
        assertEquals(View.GONE, admin.findViewById(R.id.imageViewDelete).getVisibility());
        // The server's text is split at "<hr>" into the first and second text views.
        assertEquals("صيانة الخادم الليلة", text(admin, R.id.textViewText));
        assertEquals("قد تتوقف الخدمة لمدة قصيرة", text(admin, R.id.textViewText2));
        assertEquals(View.LAYOUT_DIRECTION_RTL, admin.findViewById(R.id.linearLayoutNotification).getLayoutDirection());
        View own = row(list, 1);
        assertEquals("Your subscription to Stories club is active", text(own, R.id.textViewText));
        assertEquals(View.GONE, own.findViewById(R.id.textViewText2).getVisibility());
        // The date is shown as an abbreviated month, then the day and the year.
        assertEquals("Jun 11, 2024", text(own, R.id.textViewDate));
        // The user's own notification text is drawn in the app's green colour.
        assertEquals(home.getColor(R.color.colorGreen), ((TextView) own.findViewById(R.id.textViewText)).getCurrentTextColor());

        own.findViewById(R.id.imageViewDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SuccessDialog done = follow(home, SuccessDialog.class);
        assertEquals("The notification was deleted", done.getIntent().getStringExtra("text"));
        // The adapter drops the row locally at once: 3 rows become 2.
        assertEquals(2, list.getAdapter().getCount());

        // the server kept the delete: opening the page again lists two
        home.findViewById(R.id.linearLayoutShowHome).performClick();
        assertEquals(2, openNotifications(home).getAdapter().getCount());
    }

    @Test
    public void anAdministratorSendsANotificationThatAUserThenFinds() {
        // The administrator account gets the add icon on the notifications page.
        HomeActivity home = startHomeAs("admin", "admin1234");
        openNotifications(home);
        home.findViewById(R.id.imageViewAddNotification).performClick();
        SendNotificationDialog dialog = follow(home, SendNotificationDialog.class);
        Spinner types = dialog.findViewById(R.id.spinnerNotificationType);
        // The dialog fills its type spinner from the server with 4 entries, and index 2 is
        // "Warning".
        runUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4);
        assertEquals("Warning", types.getAdapter().getItem(2).toString());

        // an empty message is refused on the spot
        EditText message = dialog.findViewById(R.id.editTextEnterNotification);
        dialog.findViewById(R.id.buttonSave).performClick();
        assertNotNull(message.getError());
        assertFalse(dialog.isFinishing());
        // The refused save neither closes the dialog nor starts another screen.
        assertNull(shadowOf(dialog).getNextStartedActivity());

        types.setSelection(2);
        // The "<hr>" in the message becomes the two-line split that the recipient sees.
        message.setText("Library closed on Friday<hr>Open again on Saturday");
        dialog.findViewById(R.id.buttonSave).performClick();
        SuccessDialog done = follow(dialog, SuccessDialog.class);
        assertTrue(done.getIntent().getStringExtra("text").startsWith("The notification was sent to"));
        // A successful send starts a SuccessDialog whose "text" extra reports the recipients, and
        // it finishes the sending dialog.
        assertTrue(dialog.isFinishing());

        HomeActivity user = startHomeAs("sara", "sara1234");
        TextView badge = user.findViewById(R.id.textViewNotificationCount);
        // The server keeps its state within the test, so the user's badge goes from 3 to 4 once
        // the administrator's message is stored.
        runUntil(() -> "( 4 )".equals(badge.getText().toString()));
        // The newest notification comes first, so the one just sent is at row 0.
        View first = row(openNotifications(user), 0);
        assertEquals("Library closed on Friday", text(first, R.id.textViewText));
        assertEquals("Open again on Saturday", text(first, R.id.textViewText2));
        assertEquals(View.VISIBLE, first.findViewById(R.id.textViewAdministrator).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.imageViewDelete).getVisibility());
    }

    @Test
    public void aSaveBeforeTheTypesHaveLoadedSendsNothing() {
        HomeActivity home = startHomeAs("admin", "admin1234");
        openNotifications(home);
        // Stopping the server before the dialog opens keeps its type list from loading.
        server.stop();
        home.findViewById(R.id.imageViewAddNotification).performClick();
        SendNotificationDialog dialog = follow(home, SendNotificationDialog.class);
        ((EditText) dialog.findViewById(R.id.editTextEnterNotification)).setText("Library closed on Friday");
        dialog.findViewById(R.id.buttonSave).performClick();
        // lastCall gives null when the server recorded no call with the send-notification action.
        assertNull(lastCall(server, ApiConstants.ACTION_KEY, ApiConstants.ACTION_SEND_NOTIFICATION));
    }

    @Test
    public void aGuestHasNoBell() {
        HomeActivity home = startHome();
        // A guest gets no badge, and tapping the bell leaves HomeFragment in place.
        assertEquals(View.GONE, home.findViewById(R.id.textViewNotificationCount).getVisibility());
        home.findViewById(R.id.linearLayoutNotification).performClick();
        assertTrue(shownPage(home) instanceof HomeFragment);
    }
}
