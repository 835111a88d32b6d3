/*
 * Confirms a logout in a dialog-styled activity. onCreate inflates the layout, then initViews
 * looks up the views and builds the preferences and request helpers, then setListeners wires the
 * two buttons; this order matters because each step uses what the one before it set. The OK button
 * posts a logout action with the device's Android ID. Only a reply whose result.error_no is "0"
 * sets result code 1, clears the stored user data and closes the activity. Cancel closes it
 * without setting a result, and a request error shows a toast and leaves it open.
 */
package com.lornevia.lornevia.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.cache.ApiRequester;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;

import org.json.JSONObject;

public class LogoutDialog extends Activity {

    TextView messageView, headerView;
    Button okButton, cancelButton;
    LinearLayout backgroundLayout;
    FrameLayout dialogFrame;
    String defaultText = "", defaultHeader = "";
    Context context;
    /**
     * Returned through setResult after a successful logout. MyProfileDialog compares the returned
     * code with its own value 1 to detect a completed logout.
     */
    int resultCode = 1;
    AppPreferences sessionManager;
    private ApiRequester apiClient;
    String logTag = LogoutDialog.class.getSimpleName();

    void initViews() {
        context = this;
        messageView = findViewById(R.id.textViewMessage);
        headerView = findViewById(R.id.textViewHeader);
        okButton = findViewById(R.id.buttonOk);
        cancelButton = findViewById(R.id.buttonCancel);

        backgroundLayout = findViewById(R.id.linearBackgroundDialog);
        dialogFrame = findViewById(R.id.frameLayoutDialog);
        sessionManager = new AppPreferences(context);
        apiClient = new ApiRequester(context);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity
        // before any layout is set.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    void setListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void initData() {
    }

    void logout() {

        HashMap<String, String> postParams = new HashMap<>();
        postParams.put(ApiConstants.KEY_ACTION, ApiConstants.ACTION_LOGOUT);
        // The Settings.Secure.ANDROID_ID value is read at click time and sent as the device
        // identifier alongside the logout action.
        String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        postParams.put(ApiConstants.KEY_ANDROID_ID, androidId);
        String url = ApiConstants.LOGOUT_URL;
        apiClient.postSilently(url, postParams, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // A malformed reply, a missing result or error_no key, or any other error_no value
                // all fall through silently, so the dialog stays open and shows no message.
                try {
                    JSONObject json = new JSONObject(response);
                    // error_no "0" means the server accepted the logout
                    if (json.has("result")) {
                        if (json.getJSONObject("result").has("error_no")) {
                            if (json.getJSONObject("result").getString("error_no").equalsIgnoreCase("0")) {
                                // The result is set before finish so that it reaches the calling
                                // activity. Stored user data is cleared only after the reply has
                                // passed the check.
                                setResult(resultCode);
                                sessionManager.clearUserData();
                                finish();
                            }
                        }
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onError(String message) {
                // The dialog stays open on failure, so the user can retry with OK or leave with
                // Cancel.
                Toast.makeText(context, "Logout Failed", Toast.LENGTH_LONG).show();
            }
        }, logTag);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logout_dialog);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // A transparent window background lets only the dialog frame from the layout show over the
        // previous screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_color)));
        getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        initViews();
        initData();
        setListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
