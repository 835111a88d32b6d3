// Stand-in (not rebuilt, no network): Google sign-in: GoogleSignIn (process sign-in state; tests hand an account with setNextAccount).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignIn (Google
 * sign-in is not rebuilt here). It keeps the sign-in state of this process: nobody is signed in
 * until a sign-in screen returns while a test has handed an account with setNextAccount(..).
 */
public final class GoogleSignIn {

    // The action of the sign-in screen's intent; no activity of this app answers it.
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    // The account the next finished sign-in returns; set only by tests.
    private static GoogleSignInAccount nextAccount;
    // The account signed in now, or null.
    private static GoogleSignInAccount signedInAccount;

    private GoogleSignIn() {
    }

    /**
     * The context and options are dropped here; in Play services the client's sign-in asks for the
     * options' scopes.
     */
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * For tests: the account the user "picks" in the next sign-in screen. Without it a sign-in
     * fails, as when the user backs out.
     */
    public static synchronized void setNextAccount(GoogleSignInAccount account) {
        nextAccount = account;
    }

    static Intent signInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    // A sign-in screen has returned: the handed account, if any, is now signed in.
    static synchronized GoogleSignInAccount finishSignIn() {
        GoogleSignInAccount account = nextAccount;
        nextAccount = null;
        if (account != null) {
            signedInAccount = account;
        }
        return account;
    }

    static synchronized GoogleSignInAccount currentAccount() {
        return signedInAccount;
    }

    static synchronized void signOut() {
        signedInAccount = null;
    }
}
