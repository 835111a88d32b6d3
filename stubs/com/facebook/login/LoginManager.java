// Stand-in (not rebuilt, no network): Facebook login: LoginManager (tests hand a user with setNextUser).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's com.facebook.login.LoginManager (Facebook login is not rebuilt
 * here; no network). A login opens the login screen for a result with the SDK's request code;
 * when that result comes back through a CallbackManager, the login succeeds only for a user a
 * test handed to setNextUser(..), and is cancelled otherwise ("not signed in").
 */
public class LoginManager {

    // The action of the login screen's intent; no activity of this app answers it.
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";

    private static final LoginManager instance = new LoginManager();

    // The user (Graph "me" data) the next login returns; set only by tests.
    private JSONObject nextUser;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * For tests: the user who "logs in" on the next login screen, as Graph "me" data
     * (id, name, email, ...). Without it a login is cancelled.
     */
    public static void setNextUser(JSONObject user) {
        synchronized (instance) {
            instance.nextUser = user;
        }
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra("permissions", permissions.toArray(new String[0]));
        activity.startActivityForResult(intent, FacebookSdk.getCallbackRequestCodeOffset());
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(FacebookSdk.getCallbackRequestCodeOffset(), new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                // A screen closed without a result is a cancelled login.
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                    return true;
                }
                JSONObject user;
                synchronized (LoginManager.this) {
                    user = nextUser;
                    nextUser = null;
                }
                if (user == null) {
                    callback.onCancel();
                    return true;
                }
                AccessToken token = new AccessToken(UUID.randomUUID().toString(), user);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
                return true;
            }
        });
    }

    /**
     * Only the access token is cleared here; the SDK's logOut also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
