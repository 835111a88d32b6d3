// Stand-in (not rebuilt, no network): Google Play services: ConnectionResult.
package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (Google
 * sign-in is not rebuilt here): why a connection to Play services failed.
 */
public class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + "}";
    }
}
