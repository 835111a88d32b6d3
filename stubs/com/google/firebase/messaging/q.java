// Stand-in (not rebuilt, no network): Firebase: RemoteMessage.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage under the name the code
 * uses (Firebase is not rebuilt here): a push message's data.
 */
public class q {

    private final Map<String, String> data;

    public q(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    // getData()
    public Map<String, String> a() {
        return data;
    }
}
