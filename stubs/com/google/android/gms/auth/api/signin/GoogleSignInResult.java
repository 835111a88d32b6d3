// Stand-in (not rebuilt, no network): Google sign-in: GoogleSignInResult.
package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Play services' GoogleSignInResult (Google sign-in is not rebuilt here).
 */
public class GoogleSignInResult {

    // The signed-in account; null when the sign-in failed.
    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
