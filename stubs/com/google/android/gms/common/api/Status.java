// Stand-in (not rebuilt, no network): Google Play services: Status.
package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' com.google.android.gms.common.api.Status (Google sign-in is
 * not rebuilt here): the outcome code of a call.
 */
public class Status {

    public static final int SUCCESS = 0;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
