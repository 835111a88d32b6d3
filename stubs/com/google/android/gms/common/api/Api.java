// Stand-in (not rebuilt, no network): Google Play services: Api (one API a GoogleApiClient is built with).
package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' com.google.android.gms.common.api.Api (Google sign-in is not
 * rebuilt here): names one API of Play services; O is the type of the options it is added with.
 */
public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
