// Stand-in (not rebuilt, no network): Google Play services: OptionalPendingResult.
package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' com.google.android.gms.common.api.OptionalPendingResult
 * (Google sign-in is not rebuilt here), with the obfuscated names the code calls.
 */
public class OptionalPendingResult<R> extends PendingResult<R> {

    public OptionalPendingResult(R result) {
        super(result);
    }

    // isDone()
    public boolean a() {
        return true;
    }

    // get()
    public R b() {
        return result;
    }
}
