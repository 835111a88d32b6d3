/*
 * Tests the login dialog that the header's user icon opens for a guest. A good login stores the
 * user, shows a welcome toast and returns home to the feed with the user's profile menu. Local
 * checks refuse an empty password or a user name with a space without any request; a wrong
 * password shows the server's error. A Google sign-in stores the account's data, not the fields'
 * text, and "remember me" makes the next start log in with the stored credentials. openLogin and
 * fill are package-private static so other tests in this package can reuse them.
 */
package com.lornevia.lornevia.dialog;

import static com.lornevia.lornevia.AppTestSupport.follow;
import static com.lornevia.lornevia.AppTestSupport.openFromPanel;
import static com.lornevia.lornevia.AppTestSupport.returnResult;
import static com.lornevia.lornevia.AppTestSupport.runUntil;
import static com.lornevia.lornevia.AppTestSupport.shownPage;
import static com.lornevia.lornevia.AppTestSupport.startHome;
import static com.lornevia.lornevia.AppTestSupport.startServer;
import static com.lornevia.lornevia.AppTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lornevia.lornevia.R;
import com.lornevia.lornevia.aboutus.AboutUsFragment;
import com.lornevia.lornevia.dialog.result.ErrorDialog;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.home.feed.HomeFragment;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

// Job 17: the login dialog, opened by the header's user icon for a guest.
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    private ApiServer server;

    @Before
    public void startTheServer() throws Exception {
        server = startServer();
    }

    @After
    public void stopTheServer() {
        stopServer(server);
    }

    static LoginDialog openLogin(HomeActivity home) {
        home.findViewById(R.id.imageViewUser).performClick();
        return follow(home, LoginDialog.class);
    }

    static void fill(LoginDialog login, String userName, String password) {
        ((EditText) login.findViewById(R.id.editTextUserName)).setText(userName);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
    }

    /**
     * Counts every LOGIN request the server received, including those made while home started, so
     * callers compare against a count taken earlier.
     */
    private long logins() {
        return server.calls().stream().filter(call -> ApiConstants.LOGIN.equals(call.get(ApiConstants.ACTION_KEY))).count();
    }

    @Test
    public void aGoodLoginStoresTheUserAndHomeGoesHomeWithTheUsersHeader() {
        HomeActivity home = startHome();
        // About is opened first, so the later check proves that a login brings home back to the
        // feed.
        assertTrue(openFromPanel(home, R.id.linearLayoutAboutUs) instanceof AboutUsFragment);
        LoginDialog login = openLogin(home);
        fill(login, "sara", "sara1234");
        login.findViewById(R.id.buttonLogin).performClick();
        runUntil(login::isFinishing);
        // The toast is the welcome string, a space and the user's name from the server.
        assertEquals(login.getString(R.string.successfully_login_welcome) + " Sara Ahmed", ShadowToast.getTextOfLatestToast());
        AppPreferences preferences = new AppPreferences(home);
        assertEquals("102", preferences.getId());
        // Without "remember me" the login is only temporary; the favorites privilege comes with
        // sara's account.
        assertTrue(preferences.isTempLogin());
        assertTrue(preferences.canMyFavorites());

        returnResult(home, login);
        assertTrue(shownPage(home) instanceof HomeFragment);
        home.findViewById(R.id.imageViewUser).performClick();
        MyProfileDialog profile = follow(home, MyProfileDialog.class);
        assertEquals("Sara Ahmed", ((TextView) profile.findViewById(R.id.textViewProfileUser)).getText().toString());

        // without "remember me" the next start is a guest's
        startHome();
        assertEquals("Guest", preferences.getName());
    }

    @Test
    public void aBadLoginIsRefusedByTheChecksOrShowsTheServersError() {
        LoginDialog login = openLogin(startHome());
        // Baseline taken before any click, so the assert below shows the two refused attempts sent
        // nothing.
        long splashLogin = logins();
        // An empty password is refused on its field, then "sa ra" on the user name field because
        // of the space.
        fill(login, "sara", "");
        login.findViewById(R.id.buttonLogin).performClick();
        assertNotNull(((EditText) login.findViewById(R.id.editTextPassword)).getError());
        fill(login, "sa ra", "sara1234");
        login.findViewById(R.id.buttonLogin).performClick();
        assertNotNull(((EditText) login.findViewById(R.id.editTextUserName)).getError());
        assertEquals(splashLogin, logins());

        // A wrong password does reach the server: its message shows in an ErrorDialog, the login
        // dialog stays open and the stored name is still Guest.
        fill(login, "sara", "wrong");
        login.findViewById(R.id.buttonLogin).performClick();
        ErrorDialog error = follow(login, ErrorDialog.class);
        assertEquals("Wrong user name or password", ((TextView) error.findViewById(R.id.textViewMessage)).getText().toString());
        assertFalse(login.isFinishing());
        assertEquals("Guest", new AppPreferences(login).getName());
    }

    @Test
    public void aGoogleSignInStoresTheAccountNotTheTextInTheFields() {
        LoginDialog login = openLogin(startHome());
        // The admin credentials typed here must be ignored by the Google path.
        fill(login, "admin", "admin1234");
        // The assertions below show that this account's id and name are what the sign-in yields
        // and stores.
        GoogleSignIn.setNextAccount(new GoogleSignInAccount("g-102", "sara@example.com", "Sara Ahmed", "Sara", "Ahmed", null));
        login.findViewById(R.id.imageViewLoginUsingGoogle).performClick();
        // The click starts the sign-in activity; the test answers it with RESULT_OK and an empty
        // intent.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        runUntil(login::isFinishing);
        AppPreferences preferences = new AppPreferences(login);
        assertEquals("Sara Ahmed", preferences.getName());
        assertEquals(ApiConstants.GOOGLE, preferences.getLoginType());
        assertEquals("g-102", preferences.getSocialMediaId());
        // A Google login stores no user name and no password.
        assertEquals("", preferences.getUsername());
        assertEquals("", preferences.getPassword());
        Auth.GoogleSignInApi.signOut(new GoogleApiClient.Builder(login).addApi(Auth.GOOGLE_SIGN_IN_API, GoogleSignInOptions.DEFAULT_SIGN_IN).build());
    }

    @Test
    public void withRememberMeTheNextStartLogsInWithTheStoredCredentials() {
        LoginDialog login = openLogin(startHome());
        fill(login, "sara", "sara1234");
        // Tapping the row ticks the "remember me" box.
        login.findViewById(R.id.linearLayoutCheckBox).performClick();
        login.findViewById(R.id.buttonLogin).performClick();
        runUntil(login::isFinishing);

        // A new start logs in on its own from the stored credentials, so the user icon now opens
        // the profile menu rather than the login dialog.
        HomeActivity home = startHome();
        AppPreferences preferences = new AppPreferences(home);
        assertTrue(preferences.isLoggedIn());
        assertEquals("Sara Ahmed", preferences.getName());
        home.findViewById(R.id.imageViewUser).performClick();
        follow(home, MyProfileDialog.class);
    }
}
