// Stand-in (not rebuilt, no network): Google sign-in: GoogleSignInResult.
package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Play services' GoogleSignInResult (Google sign-in is not rebuilt here). The
 * code calls its members under both the real and the obfuscated names.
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

    // isSuccess()
    public boolean c() {
        return isSuccess();
    }

    // getSignInAccount()
    public GoogleSignInAccount a() {
        return getSignInAccount();
    }
}
