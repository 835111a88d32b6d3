// Stand-in (not rebuilt, no network): Google sign-in: GoogleSignInApi (sign-in intent, silent sign-in, sign-out, revoke, result from intent).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' GoogleSignInApi (Auth.GoogleSignInApi), with the names the
 * code calls. No Google account is reached: a sign-in succeeds only with an account a test handed
 * to GoogleSignIn.setNextAccount(..); otherwise the user is "not signed in". The calls that take a
 * GoogleApiClient need one built with Auth.GOOGLE_SIGN_IN_API.
 */
public class GoogleSignInApi {

    public GoogleSignInApi() {
    }

    // The intent that opens the sign-in screen.
    public Intent getSignInIntent(GoogleApiClient client) {
        client.checkApi(Auth.GOOGLE_SIGN_IN_API);
        return GoogleSignIn.signInIntent();
    }

    // Answered at once from the current sign-in state.
    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        client.checkApi(Auth.GOOGLE_SIGN_IN_API);
        return new OptionalPendingResult<GoogleSignInResult>(new GoogleSignInResult(GoogleSignIn.currentAccount()));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        client.checkApi(Auth.GOOGLE_SIGN_IN_API);
        GoogleSignIn.signOut();
        return new PendingResult<Status>(new Status(Status.SUCCESS));
    }

    /**
     * The same as signOut here; Play services also revokes the scopes the app was granted.
     */
    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        client.checkApi(Auth.GOOGLE_SIGN_IN_API);
        GoogleSignIn.signOut();
        return new PendingResult<Status>(new Status(Status.SUCCESS));
    }

    // The result of the sign-in screen started with the sign-in intent.
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        // A screen closed without a result is a failed sign-in.
        if (data == null) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(GoogleSignIn.finishSignIn());
    }
}
