// Stand-in (not rebuilt, no network): Facebook login: com.facebook.FacebookSdk.
package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's com.facebook.FacebookSdk (Facebook login is not rebuilt here; no network).
 */
public final class FacebookSdk {

    // The request code the login screen's result comes back with (the SDK's default offset).
    private static final int CALLBACK_REQUEST_CODE_OFFSET = 0xface;

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    // The context given to sdkInitialize, or null before it.
    public static synchronized Context getApplicationContext() {
        // The Facebook SDK throws here before initialization instead.
        return applicationContext;
    }

    public static int getCallbackRequestCodeOffset() {
        return CALLBACK_REQUEST_CODE_OFFSET;
    }
}
