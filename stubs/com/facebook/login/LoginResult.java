// Stand-in (not rebuilt, no network): Facebook login: LoginResult.
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for the Facebook SDK's com.facebook.login.LoginResult (Facebook login is not rebuilt
 * here).
 */
public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
