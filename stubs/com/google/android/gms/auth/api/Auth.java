// Stand-in (not rebuilt, no network): Google sign-in: com.google.android.gms.auth.api.Auth (GoogleSignInApi entry point).
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google Play services' com.google.android.gms.auth.api.Auth (Google sign-in is not
 * rebuilt here). Only the sign-in API entry points the code uses.
 */
public final class Auth {

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    // the sign-in API a GoogleApiClient is built with, with its options
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    private Auth() {
    }
}
