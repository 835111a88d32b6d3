// Stand-in (not rebuilt, no network): Google sign-in: GoogleSignInClient.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/**
 * Stand-in for Google Play services' GoogleSignInClient (Google sign-in is not rebuilt here),
 * with the names the code calls.
 */
public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    // The account signed in now, or null.
    public GoogleSignInAccount silentSignIn() {
        return GoogleSignIn.currentAccount();
    }

    public Intent getSignInIntent() {
        return GoogleSignIn.signInIntent();
    }
}
