// Stand-in (not rebuilt, no network): Google sign-in: com.google.android.gms.auth.api.Auth (GoogleSignInApi entry point).
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

/**
 * Stand-in for Google Play services' com.google.android.gms.auth.api.Auth (Google sign-in is not
 * rebuilt here). Only the sign-in API entry point the code uses.
 */
public final class Auth {

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
