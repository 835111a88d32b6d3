// Stand-in (not rebuilt, no network): Facebook login: FacebookCallback.
package com.facebook;

/**
 * Stand-in for the Facebook SDK's com.facebook.FacebookCallback (Facebook login is not rebuilt
 * here).
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
