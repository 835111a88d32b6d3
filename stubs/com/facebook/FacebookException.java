// Stand-in (not rebuilt, no network): Facebook login: FacebookException.
package com.facebook;

/**
 * Stand-in for the Facebook SDK's com.facebook.FacebookException (Facebook login is not rebuilt
 * here).
 */
public class FacebookException extends RuntimeException {

    /**
     * The SDK also has constructors without a message or with a cause.
     */
    public FacebookException(String message) {
        super(message);
    }
}
