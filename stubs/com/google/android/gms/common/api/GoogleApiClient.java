// Stand-in (not rebuilt, no network): Google Play services: GoogleApiClient and OnConnectionFailedListener.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (Google
 * sign-in is not rebuilt here). The code only names the type and its failure listener.
 */
public abstract class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
