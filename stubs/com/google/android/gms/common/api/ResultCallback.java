// Stand-in (not rebuilt, no network): Google Play services: ResultCallback.
package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' com.google.android.gms.common.api.ResultCallback (Google
 * sign-in is not rebuilt here).
 */
public interface ResultCallback<R> {
    void onResult(R result);
}
