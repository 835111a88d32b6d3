/*
 * Runs the Facebook login for an Activity and, on success, fetches the user's profile from the
 * Graph API and passes it to a FacebookLoginCallback. login creates a fresh static
 * CallbackManager, requests the email and public_profile permissions, and registers the result
 * callback. The hosting Activity must forward its results to the static onActivityResult, which
 * feeds that manager. A cancel is ignored and an authorization error only logs out the current
 * session, so neither reaches the caller.
 */
package com.lornevia.lornevia.public_package.h;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookLogin {

    public static CallbackManager facebookCallbackManager;
    static JSONArray emptyArray = new JSONArray();
    Context context;
    private FacebookLoginCallback callback;

    public FacebookLogin(Context context) {
        this.context = context;
    }

    /**
     * Before the first login() the manager is null and this call throws; the catch drops the
     * exception, so a result that arrives this early is lost.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }

    public void login(final FacebookLoginCallback callback) {
        this.callback = callback;
        // Each login() replaces the shared manager and registers a new callback with the
        // LoginManager singleton, so results are fed only to the manager of the latest call.
        facebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(
                (Activity) context,
                Arrays.asList("email", "public_profile")
        );
        LoginManager.getInstance().registerCallback(facebookCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject userData,
                                            GraphResponse response) {
                                        try {
                                            // The profile may be null when the Graph request fails.
                                            // Exceptions thrown by the callback are swallowed.
                                            callback.onUserData(userData);
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                        // Asks for the basic profile fields and the picture, plus the linked
                        // accounts with each one's picture url, name, id and access token.
                        Bundle parameters = new Bundle();
                        parameters.putString(
                                "fields",
                                "id,name,email,gender,birthday,picture,accounts{picture{url},name,id,access_token}"
                        );
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {
                        if (error instanceof FacebookAuthorizationException) {
                            // LoginManager.logOut clears the current access token and profile.
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                            }
                        }
                    }
                });
    }

    public interface FacebookLoginCallback {
        void onUserData(JSONObject userData);
    }
}
