/*
 * Shows a password-change form as a dialog over a transparent window, collecting the old password,
 * a new one and its confirmation. On save, the fields are validated, then the old and new
 * passwords are posted with the stored user id and language through ApiRequester. When the reply's
 * result object reports error number "0", the server's message is shown in SuccessDialog, the new
 * password is stored in AppPreferences and this screen closes. Any other reply leaves the form
 * open as it was.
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

public class ChangePasswordDialog extends Activity {

    Context context;


    Button closeButton;
    Button saveButton;

    EditText confirmPasswordInput;
    EditText newPasswordInput;
    EditText oldPasswordInput;

    ImageView cancelImage;
    TextView titleText;

    ApiRequester apiClient ;

    private AppPreferences userSession;


    /**
     * Label passed with every request this screen sends through apiClient.postWithDialog.
     */
    String tag ="ChangePasswordDialog";


    /**
     * context is assigned first because AppPreferences and ApiRequester are built from it, and the
     * findViewById lookups only work after onCreate has called setContentView.
     */
    private void initViews() {

        context =this;

        userSession = new AppPreferences(context);


        closeButton = findViewById(R.id.buttonClose);
        saveButton = findViewById(R.id.buttonSave);
        confirmPasswordInput = findViewById(R.id.editTextConfirmYourPassword);
        newPasswordInput = findViewById(R.id.editTextNewPassword);
        oldPasswordInput = findViewById(R.id.editTextOldPassword);
        cancelImage = findViewById(R.id.imageViewCansle);
        titleText = findViewById(R.id.textViewTitle);
        apiClient = new ApiRequester(context);



    }


    /**
     * Success is only recognised when the body has a result object whose error number reads "0",
     * compared case-insensitively as a string; a missing key skips the branch, and a parse failure
     * lands in the catch, so either way the dialog stays open.
     */
    private void handleResponse(String response){
        try {
            JSONObject json = new JSONObject(response);
            if (json.has(ApiConstants.RESULT_KEY)) {
                JSONObject result = json.getJSONObject(ApiConstants.RESULT_KEY);
                if (result.has(ApiConstants.ERROR_NO_KEY))
                    if (result.getString(ApiConstants.ERROR_NO_KEY).equalsIgnoreCase("0")) {


                        Intent newIntent = new Intent(context, SuccessDialog.class);
                        // optString yields an empty string when the key is absent, so
                        // SuccessDialog still opens, with blank text.
                        String message = result.optString(ApiConstants.ERROR_KEY);

                        newIntent.putExtra(
                                "text",message);

                        ((Activity) context).startActivityForResult(newIntent,4);
                        // The password is read from the field when the reply arrives, and is
                        // stored only on this success path.
                        userSession.setPassword(newPasswordInput.getText().toString());
                        finish();
                    }

            }
        }catch (Exception ex){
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


    private void applyTitleStyle(){
        FontUtils.applyFont(context, titleText);

    }



    private void submit(){
        // The old password is checked on its own, with null as the confirmation field, while the
        // new one is checked against the confirm field; && skips the second check when the first
        // fails.
        if (NumberFormatter.validatePassword(context,oldPasswordInput,null)&&NumberFormatter.validatePassword(context,newPasswordInput,confirmPasswordInput)){
            sendChangeRequest() ;
        }
    }



    private void sendChangeRequest() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        // Any language setting other than Arabic is sent as LANG_EN.
        parameters.put(ApiConstants.LANGUAGE_KEY,  userSession.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC )? ApiConstants.LANG_AR: ApiConstants.LANG_EN);
        parameters.put(ApiConstants.ACTION_KEY, ApiConstants.CHANGE_PASSWORD);
        parameters.put(ApiConstants.USER_ID, userSession.getId());
        parameters.put(ApiConstants.OLD_PASSWORD, oldPasswordInput.getText().toString());
        parameters.put(ApiConstants.NEW_PASSWORD, newPasswordInput.getText().toString());



        String url = ApiConstants.API_URL;


        apiClient.postWithDialog(url, parameters, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(String error) {

            }
        },tag);


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its interceptors apply to every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_dialog);

        // The transparent window background lets only the layout's own drawing show, so the
        // activity appears as a dialog.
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
