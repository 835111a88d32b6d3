// Stand-in (not rebuilt, no network): Google Play services: OptionalPendingResult.
package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' com.google.android.gms.common.api.OptionalPendingResult
 * (Google sign-in is not rebuilt here).
 */
public class OptionalPendingResult<R> extends PendingResult<R> {

    public OptionalPendingResult(R result) {
        super(result);
    }

    public boolean isDone() {
        return true;
    }

    public R get() {
        return result;
    }
}
