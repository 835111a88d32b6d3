/*
 * Shows a forgotten-password form as a dialog that asks only for an email address. The address is
 * checked with NumberFormatter.validateEmail, then posted with the language and the
 * forget-password action through ApiRequester. When the reply's result object reports error number
 * "0", SuccessDialog opens with a local check-your-inbox string and this screen finishes. Any
 * other reply, or one that fails to parse, leaves the form open.
 */
package com.lornevia.lornevia.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.dialog.result.SuccessDialog;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.cache.ApiRequester;
import com.lornevia.lornevia.public_package.fonts.FontUtils;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;
import com.lornevia.lornevia.public_package.format.NumberFormatter;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgetPasswordDialog extends Activity {

    Context context;


    Button closeButton;
    Button saveButton;


    ImageView cancelImage;
    TextView titleText;


    EditText emailInput;


    ApiRequester apiClient ;

    private AppPreferences userSession;


    /**
     * Label passed with every request this screen sends through apiClient.postWithDialog.
     */
    String tag = "ForgetPasswordDialog";


    /**
     * context is set before apiClient and userSession because both are constructed from it; the
     * view lookups depend on setContentView having run in onCreate.
     */
    private void initViews() {

        context = this;

        apiClient = new ApiRequester(context);

        userSession = new AppPreferences(context);

        closeButton = findViewById(R.id.buttonClose);
        saveButton = findViewById(R.id.buttonSave);
        titleText = findViewById(R.id.textViewTitle);
        emailInput = findViewById(R.id.editTextEmail);
        cancelImage = findViewById(R.id.imageViewCansle);


    }


    /**
     * Success needs a result object whose error number is the string "0"; parse errors are caught
     * and the dialog simply stays open.
     */
    private void handleResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.has(ApiConstants.RESULT_KEY)) {
                JSONObject result = json.getJSONObject(ApiConstants.RESULT_KEY);
                if (result.has(ApiConstants.ERROR_NO_KEY))
                    if (result.getString(ApiConstants.ERROR_NO_KEY).equalsIgnoreCase("0")) {
                        Intent newIntent = new Intent(context, SuccessDialog.class);
                        // Unlike the change-password flow, the shown text comes from a string
                        // resource, not from the server reply.
                        newIntent.putExtra("text",
                                getResources().getString(R.string.check_your_mail_inbox));
                        // Started with plain startActivity, so no result comes back to this
                        // activity, which finishes right after.
                        context.startActivity(newIntent);
                        finish();
                    }

            }

        } catch (Exception ex) {

        }
    }


    private void bindListeners() {


        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

    }


    /**
     * No request is sent unless the email field passes validation.
     */
    private void submit() {
        if (NumberFormatter.validateEmail(context, emailInput)) {
            sendResetRequest();
        }
    }



    private void sendResetRequest() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        // Arabic maps to LANG_AR and any other language setting to LANG_EN. No user id is sent,
        // since the user is not logged in here.
        parameters.put(ApiConstants.LANGUAGE_KEY, userSession.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC) ? ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        parameters.put(ApiConstants.ACTION_KEY, ApiConstants.FORGET_PASSWORD);
        parameters.put(ApiConstants.EMAIL, emailInput.getText().toString());

        String url = ApiConstants.API_URL;

        apiClient.postWithDialog(url, parameters, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(String error) {

            }
        }, tag);


    }

    private void applyTitleStyle() {

        FontUtils.applyFont(context, titleText);


    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wrapping lets its interceptors act on views inflated by this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password_dialog);

        // A transparent background makes the activity look like a floating dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(
                getResources().getColor(R.color.transparent_color)));

        initViews();
        bindListeners();
        applyTitleStyle();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
