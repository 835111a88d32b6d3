// Stand-in (not rebuilt, no network): Facebook login: CallbackManager and CallbackManager.Factory.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's com.facebook.CallbackManager (Facebook login is not rebuilt
 * here): hands an activity result to the handler registered for its request code.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    // Registers the handler for a request code (used by LoginManager.registerCallback).
    void registerCallback(int requestCode, Callback callback);

    /**
     * The SDK declares this callback on its implementation class, not here.
     */
    interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                private final Map<Integer, Callback> callbacks = new HashMap<>();

                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    Callback callback = callbacks.get(requestCode);
                    return callback != null && callback.onActivityResult(resultCode, data);
                }

                @Override
                public void registerCallback(int requestCode, Callback callback) {
                    callbacks.put(requestCode, callback);
                }
            };
        }
    }
}
