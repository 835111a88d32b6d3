// Stand-in (not rebuilt, no network): Facebook login: GraphRequest ("me" request answered with the test-handed user).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's com.facebook.GraphRequest (Facebook login is not rebuilt here;
 * no network). The only request is "me": it answers, on the main thread, with the data of the
 * user the token was issued for, or with an error when there is none.
 */
public class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * These are kept but never read, whereas the SDK sends them with the request.
     */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * This makes no network call and returns no task, unlike the SDK's GraphRequestAsyncTask.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject user = accessToken != null ? accessToken.user() : null;
                if (callback == null) {
                    return;
                }
                if (user == null) {
                    callback.onCompleted(null, new GraphResponse(null, new FacebookException("No user for this access token")));
                } else {
                    callback.onCompleted(user, new GraphResponse(user, null));
                }
            }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
