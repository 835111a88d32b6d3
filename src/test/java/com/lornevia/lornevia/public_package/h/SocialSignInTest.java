/*
 * Drives Google and Facebook sign-in from the home screen's login dialog and from the register
 * page, against the stub server. Before a button is clicked, the test primes GoogleSignIn or
 * LoginManager with the next account or user. answer() then closes the sign-in screen that the
 * click started, using the given result code. Each test waits for the dialog to finish or for the
 * stored name to change, then reads AppPreferences. The login tests check the stored name, id and
 * login type, and the register tests check the new user's name and email.
 */
package com.lornevia.lornevia.public_package.h;

import static com.lornevia.lornevia.AppTestSupport.follow;
import static com.lornevia.lornevia.AppTestSupport.returnResult;
import static com.lornevia.lornevia.AppTestSupport.runUntil;
import static com.lornevia.lornevia.AppTestSupport.startHome;
import static com.lornevia.lornevia.AppTestSupport.startServer;
import static com.lornevia.lornevia.AppTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.lornevia.lornevia.R;
import com.lornevia.lornevia.dialog.LoginDialog;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** Google and Facebook login (LoginDialog) and register (RegisterFragment) through the stand-ins (jobs 18-19). */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

    private ApiServer server;
    private HomeActivity home;
    /**
     * Reads the same stored profile the app writes, so the assertions see the outcome of the
     * server round trip.
     */
    private AppPreferences preferences;

    @Before
    public void startHomeAsGuest() throws Exception {
        server = startServer();
        home = startHome();
        preferences = new AppPreferences(home);
    }

    @After
    public void stopTheServer() {
        stopServer(server);
    }

    private LoginDialog openLogin() {
        // As a guest, tapping the user icon opens the login dialog, which follow returns.
        home.findViewById(R.id.imageViewUser).performClick();
        return follow(home, LoginDialog.class);
    }

    // the register page, reached through the login dialog's "register"
    private void openRegister() {
        LoginDialog login = openLogin();
        login.findViewById(R.id.textViewRegister).performClick();
        // returnResult hands the dialog's result back to home. The wait then ends once the
        // register button exists in the layout, showing the register page is up.
        returnResult(home, login);
        runUntil(() -> home.findViewById(R.id.buttonRegister) != null);
    }

    // the sign-in screen the activity opened closes with the given result
    private static void answer(Activity from, int resultCode) {
        // Takes the screen the activity started last and feeds it the result. RESULT_OK comes with
        // an empty Intent and any other code with null data.
        Intent screen = shadowOf(from).getNextStartedActivity();
        shadowOf(from).receiveResult(screen, resultCode, resultCode == Activity.RESULT_OK ? new Intent() : null);
    }

    @Test
    public void googleLoginNeedsAnAccountAndLogsInTheAccountsUser() {
        LoginDialog login = openLogin();
        login.findViewById(R.id.imageViewLoginUsingGoogle).performClick();
        // With no account primed, a cancelled Google screen must give the invalid-login toast and
        // leave the dialog open for the second try below.
        answer(login, Activity.RESULT_CANCELED);
        assertEquals(login.getString(R.string.login_invalid_please_login_other_ones), ShadowToast.getTextOfLatestToast());

        // The account set here is what the next Google sign-in returns, so the second click
        // succeeds.
        GoogleSignIn.setNextAccount(new GoogleSignInAccount("g-102", "sara@example.com", "Sara Ahmed", "Sara", "Ahmed", null));
        login.findViewById(R.id.imageViewLoginUsingGoogle).performClick();
        answer(login, Activity.RESULT_OK);
        // The dialog finishing marks the end of the login round trip, so the stored profile is
        // read only after it.
        runUntil(login::isFinishing);
        assertEquals("Sara Ahmed", preferences.getName());
        assertEquals(ApiConstants.GOOGLE, preferences.getLoginType());
    }

    @Test
    public void facebookLoginLogsInTheFacebookUser() throws Exception {
        LoginDialog login = openLogin();
        LoginManager.setNextUser(new JSONObject("{\"id\":\"fb-102\",\"name\":\"Sara Ahmed\",\"email\":\"sara@example.com\"}"));
        login.findViewById(R.id.imageViewLoginUsingFacebook).performClick();
        answer(login, Activity.RESULT_OK);
        runUntil(login::isFinishing);
        assertEquals("102", preferences.getId());
        assertEquals(ApiConstants.FCB, preferences.getLoginType());
    }

    @Test
    public void googleRegisterMakesAUserOfTheAccount() {
        openRegister();
        // This account carries a picture Uri, unlike the login test's account, so the register
        // path receives an avatar address.
        GoogleSignIn.setNextAccount(new GoogleSignInAccount("g-900", "nour@example.com", "Nour Hassan", "Nour", "Hassan",
                Uri.parse("https://photos.example/nour.png")));
        home.findViewById(R.id.imageViewLoginUsingGoogle).performClick();
        answer(home, Activity.RESULT_OK);
        // Registering leaves no dialog to finish, so the wait is on the stored name instead.
        runUntil(() -> "Nour Hassan".equals(preferences.getName()));
        assertEquals("nour@example.com", preferences.getEmail());
        assertNotEquals("101", preferences.getId());
    }

    @Test
    public void facebookRegisterMakesAUserOfTheFacebookUser() throws Exception {
        openRegister();
        // Unlike the login test's user, this user includes a nested picture object with a url.
        LoginManager.setNextUser(new JSONObject("{\"id\":\"fb-900\",\"name\":\"Omar Said\",\"email\":\"omar@example.com\","
                + "\"picture\":{\"data\":{\"url\":\"https://photos.example/omar.png\"}}}"));
        home.findViewById(R.id.imageViewLoginUsingFacebook).performClick();
        answer(home, Activity.RESULT_OK);
        runUntil(() -> "Omar Said".equals(preferences.getName()));
        assertEquals("omar@example.com", preferences.getEmail());
    }
}
