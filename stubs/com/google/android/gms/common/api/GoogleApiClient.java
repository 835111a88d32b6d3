// Stand-in (not rebuilt, no network): Google Play services: GoogleApiClient, its Builder and OnConnectionFailedListener.
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (Google
 * sign-in is not rebuilt here): the APIs it was built with, and its Builder. A stand-in client is
 * always connected; a call through it needs the API it was built with, as with Play services.
 */
public abstract class GoogleApiClient {

    // the options each API was added with
    private final Map<Api<?>, Object> apis;

    GoogleApiClient(Map<Api<?>, Object> apis) {
        this.apis = apis;
    }

    // Play services refuses a call through a client built without the API the call belongs to.
    public void checkApi(Api<?> api) {
        if (!apis.containsKey(api)) {
            throw new IllegalArgumentException("GoogleApiClient is not configured to use " + api);
        }
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /**
     * Stand-in for GoogleApiClient.Builder.
     */
    public static final class Builder {

        private final Map<Api<?>, Object> apis = new HashMap<>();

        public Builder(Context context) {
        }

        // The client follows the activity's start and stop; a stand-in connection never fails, so
        // the listener is not called.
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(new HashMap<>(apis)) {
            };
        }
    }
}
