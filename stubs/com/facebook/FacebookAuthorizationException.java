// Stand-in (not rebuilt, no network): Facebook login: FacebookAuthorizationException.
package com.facebook;

/**
 * Stand-in for the Facebook SDK's com.facebook.FacebookAuthorizationException (Facebook login is
 * not rebuilt here).
 */
public class FacebookAuthorizationException extends FacebookException {

    /**
     * The SDK has more constructors.
     */
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
