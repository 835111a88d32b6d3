// Stand-in (not rebuilt, no network): Google Play services: PendingResult (answers at once).
package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult (Google
 * sign-in is not rebuilt here). The stand-in answers at once, so the result is always ready and a
 * callback runs when it is set.
 */
public class PendingResult<R> {

    final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
