// Stand-in (not rebuilt, no network): Facebook login: AccessToken.
package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's com.facebook.AccessToken (Facebook login is not rebuilt here;
 * no network). A token belongs to the user a test handed to LoginManager.setNextUser(..); the
 * stand-in Graph "me" request answers with that user's data.
 */
public class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final JSONObject user;

    /**
     * The SDK's constructor takes ids and permissions, not user data.
     */
    public AccessToken(String token, JSONObject user) {
        this.token = token;
        this.user = user;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    // The user this token was issued for.
    JSONObject user() {
        return user;
    }
}
