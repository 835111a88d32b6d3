// Stand-in (not rebuilt, no network): Google Play services: Scope.
package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' com.google.android.gms.common.api.Scope (Google sign-in is
 * not rebuilt here): one permission a sign-in asks for.
 */
public class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}
