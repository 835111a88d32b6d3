package com.lornevia.lornevia.public_package.c;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells ApiRequester whether the device has a network connection, so that a failed request can
 * show the no-internet toast.
 */
public class NetworkChecker {

    // True when the device has an active network that is connected.
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service the state cannot be read, so the device counts as
        // offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null info, and a network that is still connecting does not
        // count.
        return info != null && info.isConnected();
    }
}
