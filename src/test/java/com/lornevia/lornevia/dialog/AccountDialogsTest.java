/*
 * Tests three account flows against a fresh server per test: the forgotten password flow from the
 * login dialog, and changing the password and logging out from the profile menu. The dialogs are
 * activities: follow moves from one to the one it started, and returnResult hands a finished
 * dialog's result back to its caller, which is how the logout flow climbs from the logout dialog
 * to profile to home. Afterwards AppPreferences and the server's recorded calls or stored users
 * show what the app kept.
 */
package com.lornevia.lornevia.dialog;

import static com.lornevia.lornevia.AppTestSupport.follow;
import static com.lornevia.lornevia.AppTestSupport.returnResult;
import static com.lornevia.lornevia.AppTestSupport.runUntil;
import static com.lornevia.lornevia.AppTestSupport.serverUser;
import static com.lornevia.lornevia.AppTestSupport.startHome;
import static com.lornevia.lornevia.AppTestSupport.startHomeAs;
import static com.lornevia.lornevia.AppTestSupport.startServer;
import static com.lornevia.lornevia.AppTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.dialog.result.ErrorDialog;
import com.lornevia.lornevia.dialog.result.SuccessDialog;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

// Jobs 21, 22 and 25: forgotten password (from the login dialog), changed password and logout
// (from the profile menu).
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {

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
     * Sets the text directly; no key events are sent.
     */
    private static void type(Activity dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static String message(Activity dialog) {
        return ((TextView) dialog.findViewById(R.id.textViewMessage)).getText().toString();
    }

    /**
     * Counts the recorded requests whose action parameter equals the given action.
     */
    private long calls(String action) {
        return server.calls().stream().filter(call -> action.equals(call.get(ApiConstants.ACTION_KEY))).count();
    }

    /**
     * Only a logged-in user's icon opens the profile menu; a guest's opens LoginDialog.
     */
    private static MyProfileDialog openProfile(HomeActivity home) {
        home.findViewById(R.id.imageViewUser).performClick();
        return follow(home, MyProfileDialog.class);
    }

    @Test
    public void forgotPasswordRefusesAMalformedEmailAndSendsAKnownOne() {
        HomeActivity home = startHome();
        home.findViewById(R.id.imageViewUser).performClick();
        LoginDialog login = follow(home, LoginDialog.class);
        login.findViewById(R.id.textViewForgetPassword).performClick();
        // The login dialog finishes itself as soon as it starts the forgotten password dialog.
        assertTrue(login.isFinishing());
        ForgetPasswordDialog forget = follow(login, ForgetPasswordDialog.class);

        // An address without "@" gets a field error and makes no FORGET_PASSWORD request, so the
        // check runs before any request is sent.
        type(forget, R.id.editTextEmail, "sara.example.com");
        forget.findViewById(R.id.buttonSave).performClick();
        assertNotNull(((EditText) forget.findViewById(R.id.editTextEmail)).getError());
        assertEquals(0, calls(ApiConstants.FORGET_PASSWORD));

        type(forget, R.id.editTextEmail, "sara@example.com");
        forget.findViewById(R.id.buttonSave).performClick();
        SuccessDialog done = follow(forget, SuccessDialog.class);
        assertEquals(forget.getString(R.string.check_your_mail_inbox), message(done));
        // The forgotten password dialog closes once the success dialog is open.
        assertTrue(forget.isFinishing());
    }

    @Test
    public void changePasswordShowsTheServersErrorForAWrongOldOneAndStoresTheNewOne() throws Exception {
        HomeActivity home = startHomeAs("sara", "sara1234");
        MyProfileDialog profile = openProfile(home);
        profile.findViewById(R.id.linearLayoutChangeMyPassword).performClick();
        ChangePasswordDialog change = follow(profile, ChangePasswordDialog.class);
        // A wrong old password reaches the server; its error shows in an ErrorDialog and the
        // change dialog stays open, so the second save only corrects the old password and reuses
        // the new and confirm fields.
        type(change, R.id.editTextOldPassword, "sara0000");
        type(change, R.id.editTextNewPassword, "sara5678");
        type(change, R.id.editTextConfirmYourPassword, "sara5678");
        change.findViewById(R.id.buttonSave).performClick();
        ErrorDialog error = follow(change, ErrorDialog.class);
        assertEquals("The old password is wrong", message(error));
        assertFalse(change.isFinishing());

        type(change, R.id.editTextOldPassword, "sara1234");
        change.findViewById(R.id.buttonSave).performClick();
        SuccessDialog done = follow(change, SuccessDialog.class);
        assertEquals("Your password was changed", message(done));
        // The new password is stored locally and the server now finds sara with it, still as id
        // 102.
        assertEquals("sara5678", new AppPreferences(home).getPassword());
        assertEquals("102", serverUser(server, "sara", "sara5678").getString("id"));
    }

    @Test
    public void logoutClearsTheUserAndHomeLogsInAsGuestAgain() {
        HomeActivity home = startHomeAs("sara", "sara1234");
        MyProfileDialog profile = openProfile(home);
        profile.findViewById(R.id.linearLayoutLogout).performClick();
        LogoutDialog logout = follow(profile, LogoutDialog.class);
        logout.findViewById(R.id.buttonOk).performClick();
        // The logout request is asynchronous; the dialog finishes only after the server answers.
        runUntil(logout::isFinishing);
        AppPreferences preferences = new AppPreferences(home);
        assertFalse(preferences.isLoggedIn());
        // sara's wishlist goes with her
        assertEquals("", preferences.getWishListStore());

        // Results travel back one step at a time: logout to profile, which then finishes, then
        // profile to home, which logs in as the guest, id 101, again.
        returnResult(profile, logout);
        assertTrue(profile.isFinishing());
        returnResult(home, profile);
        runUntil(() -> "Guest".equals(preferences.getName()));
        assertEquals("101", preferences.getId());
        home.findViewById(R.id.imageViewUser).performClick();
        follow(home, LoginDialog.class);
    }

    @Test
    public void aFailedLogoutSaysSoAndKeepsTheUser() {
        HomeActivity home = startHomeAs("sara", "sara1234");
        MyProfileDialog profile = openProfile(home);
        profile.findViewById(R.id.linearLayoutLogout).performClick();
        LogoutDialog logout = follow(profile, LogoutDialog.class);
        // With the server stopped the logout request fails: a "Logout Failed" toast, the dialog
        // stays open and the user stays logged in.
        server.stop();
        logout.findViewById(R.id.buttonOk).performClick();
        runUntil(() -> ShadowToast.showedToast("Logout Failed"));
        assertFalse(logout.isFinishing());
        assertTrue(new AppPreferences(home).isLoggedIn());
    }
}
