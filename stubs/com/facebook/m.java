// Stand-in (not rebuilt, no network): Facebook login: com.facebook.FacebookSdk.
package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's com.facebook.FacebookSdk under the name the code uses (Facebook
 * login is not rebuilt here; no network).
 */
public final class m {

    // The request code the login screen's result comes back with (the SDK's default offset).
    private static final int CALLBACK_REQUEST_CODE_OFFSET = 0xface;

    private static Context applicationContext;

    private m() {
    }

    // sdkInitialize(context)
    public static synchronized void a(Context context) {
        applicationContext = context.getApplicationContext();
    }

    // getApplicationContext(): the context given to sdkInitialize, or null before it.
    public static synchronized Context f() {
        return applicationContext;
    }

    // getCallbackRequestCodeOffset()
    public static int o() {
        return CALLBACK_REQUEST_CODE_OFFSET;
    }
}
