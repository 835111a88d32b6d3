// Stand-in (not rebuilt, no network): Google sign-in: GoogleSignInOptions and its Builder.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleSignInOptions (Google sign-in is not rebuilt here),
 * with the names the code uses: the scopes a sign-in asks for.
 */
public class GoogleSignInOptions {

    // The basic profile.
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new Scope[]{new Scope("profile")});

    private final Scope[] scopes;

    GoogleSignInOptions(Scope[] scopes) {
        this.scopes = scopes;
    }

    public Scope[] getScopeArray() {
        return scopes.clone();
    }

    /**
     * Stand-in for GoogleSignInOptions.Builder.
     */
    public static final class Builder {

        private final List<Scope> scopes = new ArrayList<>();

        public Builder(GoogleSignInOptions options) {
            for (Scope scope : options.scopes) {
                scopes.add(scope);
            }
        }

        /**
         * A repeated requestEmail adds the scope twice here; Play services keeps a set.
         */
        public Builder requestEmail() {
            scopes.add(new Scope("email"));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes.toArray(new Scope[0]));
        }
    }
}
