// Stand-in (not rebuilt, no network): Firebase: FirebaseInstanceId (token made once per process, or set by a test).
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (Firebase is not rebuilt
 * here; no network). The token is an id made once in
 * this process, unless a test sets one with setToken(..).
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * For tests: the token g() returns.
     */
    public static synchronized void setToken(String token) {
        instance.token = token;
    }

    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            if (token == null) {
                token = UUID.randomUUID().toString();
            }
            return token;
        }
    }
}
