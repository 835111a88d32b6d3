/*
 * Wraps Google sign-in with the email scope. signIn stores the caller's callback and starts the
 * sign-in screen for result with request code 8. The hosting Activity forwards its results to the
 * static onActivityResult, which reads the GoogleSignInResult and reports either the account or an
 * error. The callback is static, so only the most recent signIn's callback is called.
 */
package com.lornevia.lornevia.public_package.h;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class GooglePlusLogin {

    Context context;
    static String TAG = "GooglePlus";
    /**
     * Results with any other code are ignored, so this value must differ from the other codes the
     * Activity receives, such as the 4 ApiRequester uses for ErrorDialog.
     */
    static int requestCode = 8;
    private static GoogleSignInCallback callback;
    private final GoogleSignInOptions signInOptions;
    private final GoogleSignInClient client;


    public GooglePlusLogin(Context context) {
        this.context = context;

        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();

        // Build a GoogleSignInClient with the options specified by signInOptions.
        client = GoogleSignIn.getClient(context, signInOptions);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == GooglePlusLogin.requestCode) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            }
        } catch (Exception e) {
        }
    }

    static void handleSignInResult(GoogleSignInResult result) {
        try {
            // A null result, or a result that arrives before any signIn has set the callback,
            // throws here; the exception is swallowed and the caller hears nothing.
            Log.d(TAG, "handleSignInResult:" + result.isSuccess());

            if (result.isSuccess()) {

                GoogleSignInAccount account = result.getSignInAccount();
                callback.onSignInSuccess(account);
            } else {
                // Every unsuccessful result, a cancelled sign-in included, reports the fixed text
                // "error".
                callback.onSignInError("error");
            }
        } catch (Exception e) {
        }
    }

    void startSignInIntent() {
        // The Task returned by silentSignIn is not observed, so its outcome has no effect; the
        // interactive intent is started in every case.
        client.silentSignIn();
        Intent signInIntent = client.getSignInIntent();
        ((Activity) context).startActivityForResult(signInIntent, requestCode);
    }

    public void signIn(GoogleSignInCallback callback) {
        // Assigns the static field through the instance, replacing any earlier caller's callback.
        this.callback = callback;
        startSignInIntent();
    }

    public interface GoogleSignInCallback {
        void onSignInSuccess(GoogleSignInAccount account);

        void onSignInError(String message);
    }
}
