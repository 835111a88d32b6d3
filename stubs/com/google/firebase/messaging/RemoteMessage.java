// Stand-in (not rebuilt, no network): Firebase: RemoteMessage.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage (Firebase is not
 * rebuilt here): a push message's data.
 */
public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    public Map<String, String> getData() {
        return data;
    }
}
