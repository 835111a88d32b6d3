/*
 * Robolectric tests of two screens: MainActivity's sample text, and MainActivity_'s Google
 * sign-in, where the profile block llProfile and the sign-in button swap visibility as an account
 * signs in, signs out or revokes access. Each sign-in test sets the account the next sign-in
 * returns with GoogleSignIn.setNextAccount, clicks the button, and hands the started activity's
 * intent back as an OK result, as the system does after the account picker closes.
 */
package com.lornevia.lornevia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The template screen MainActivity and the Google sign-in screen MainActivity_ (job 28). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void nobodyIsSignedIn() {
        // Each test starts signed out, so an account from an earlier test cannot make a new screen
        // show its profile at start.
        Auth.GoogleSignInApi.signOut(new GoogleApiClient.Builder(RuntimeEnvironment.getApplication())
                .addApi(Auth.GOOGLE_SIGN_IN_API, GoogleSignInOptions.DEFAULT_SIGN_IN).build());
    }

    private static <T extends Activity> T open(Class<T> type) {
        // Builds the screen from an explicit intent and runs setup (create, start, resume), so its
        // views and any start-time account check are done when it returns.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    @Test
    public void mainActivityShowsTheSampleText() {
        TextView sample = open(MainActivity.class).findViewById(R.id.sample_text);
        assertEquals(View.VISIBLE, sample.getVisibility());
        assertEquals("Hello", sample.getText().toString());
    }

    @Test
    public void signInShowsTheProfileUntilSignOutOrRevoke() {
        MainActivity_ screen = open(MainActivity_.class);
        View profile = screen.findViewById(R.id.llProfile);
        // Hidden before any sign-in; this holds only because of the sign-out in @Before.
        assertEquals(View.GONE, profile.getVisibility());

        GoogleSignIn.setNextAccount(new GoogleSignInAccount("g-102", "sara@example.com", "Sara Ahmed", "Sara", "Ahmed",
                Uri.parse("https://photos.example/sara.png")));
        screen.findViewById(R.id.btn_sign_in).performClick();
        Intent signIn = shadowOf(screen).getNextStartedActivity();
        // Delivers the sign-in intent back with RESULT_OK under the request code it was started
        // with, which is how the screen gets the account.
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, profile.getVisibility());
        assertEquals("Sara Ahmed", ((TextView) screen.findViewById(R.id.txtName)).getText().toString());
        assertEquals("sara@example.com", ((TextView) screen.findViewById(R.id.txtEmail)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_sign_in).getVisibility());

        // Sign-out hides the profile and shows the button within the click itself, with no looper
        // run.
        screen.findViewById(R.id.btn_sign_out).performClick();
        assertEquals(View.GONE, profile.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_sign_in).getVisibility());

        // signed in again, a new screen finds the account at its start; revoke signs it out
        GoogleSignIn.setNextAccount(new GoogleSignInAccount("g-102", "sara@example.com", "Sara Ahmed", "Sara", "Ahmed",
                Uri.parse("https://photos.example/sara.png")));
        screen.findViewById(R.id.btn_sign_in).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        // The new screen shows the profile without any click, so it reads the signed-in account
        // when it starts; revoke then hides it.
        MainActivity_ again = open(MainActivity_.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.llProfile).getVisibility());
        again.findViewById(R.id.btn_revoke_access).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.llProfile).getVisibility());
    }

    @Test
    public void anAccountWithoutAPhotoShowsItsProfileToo() {
        MainActivity_ screen = open(MainActivity_.class);
        // The last argument, the photo address, is null; the profile must still show with the name
        // set.
        GoogleSignIn.setNextAccount(new GoogleSignInAccount("g-104", "omar@example.com", "Omar Nabil", "Omar", "Nabil", null));
        screen.findViewById(R.id.btn_sign_in).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llProfile).getVisibility());
        assertEquals("Omar Nabil", ((TextView) screen.findViewById(R.id.txtName)).getText().toString());
    }
}
