/*
 * Lets the user send a notification message of a type chosen from a list that the server provides,
 * in a dialog-styled activity. onCreate runs initViews, bindListeners and initData; initData
 * requests the type list from the shared static ApiConstants.MAIN_URL and fills notificationTypes
 * and the spinner. Save runs validateAndSend, then sendNotification, which posts the user id, the
 * type and the message. handleSendResponse then shows SuccessDialog and closes. notificationTypes
 * is shared between the load callback and sendNotification, and its index equals the spinner
 * position.
 */
package com.lornevia.lornevia.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.dialog.result.SuccessDialog;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.cache.ApiRequester;
import com.lornevia.lornevia.public_package.format.NumberFormatter;
import com.lornevia.lornevia.public_package.fonts.FontUtils;
import com.lornevia.lornevia.public_package.models.NamedItem;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Looks like a dialog only because onCreate sets a transparent window background.
 */
public class SendNotificationDialog extends Activity {
    /**
     * Set to this in initViews so the anonymous callbacks can reach the activity.
     */
    Context activityContext;
    String tag = "SendNotificationDialog";

    EditText messageField;
    Button saveButton;
    TextView typeText;
    ImageView cancelImage;
    TextView titleText;
    Spinner typeSpinner;
    LinearLayout typeLayout;
    private AppPreferences userPreferences;
    ApiRequester apiClient;
    /**
     * Filled by the load callback. It stays null if the reply has no readable list.
     */
    ArrayList<NamedItem> notificationTypes;

    private void initViews() {
        activityContext = this;
        apiClient = new ApiRequester(activityContext);
        userPreferences = new AppPreferences(activityContext);

        saveButton = findViewById(R.id.buttonSave);
        titleText = findViewById(R.id.textViewTitle);
        messageField = findViewById(R.id.editTextEnterNotification);
        cancelImage = findViewById(R.id.imageViewCansle);
        typeLayout = findViewById(R.id.linearLayoutSelectNotificationType);
        typeText = findViewById(R.id.textViewNotificationType);
        typeSpinner = findViewById(R.id.spinnerNotificationType);
    }

    /**
     * Closes on error_no "0", showing the server's error text, if any, as the success message.
     * Other replies leave the dialog open.
     */
    private void handleSendResponse(String response) {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse.has(ApiConstants.RESULT_KEY)) {
                JSONObject result = jsonResponse.getJSONObject(ApiConstants.RESULT_KEY);
                if (result.has(ApiConstants.ERROR_NO_KEY)) {
                    // Only "0" (case ignored) counts as success. SuccessDialog starts before
                    // finish, and optString gives an empty text when the error key is missing.
                    if (result.getString(ApiConstants.ERROR_NO_KEY).equalsIgnoreCase("0")) {
                        Intent intent = new Intent(activityContext, SuccessDialog.class);
                        intent.putExtra("text", result.optString(ApiConstants.ERROR_KEY));
                        startActivityForResult(intent, 4);
                        finish();
                    }
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Only the cancel image and the save button get listeners. The type row is used through the
     * spinner itself.
     */
    private void bindListeners() {
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSend();
            }
        });
    }

    private void initData() {
        FontUtils.applyFont(activityContext, titleText);
        loadNotificationTypes();
    }

    /**
     * The type list comes from the server. On a request failure or a reply it cannot read, the
     * dialog closes, because there would be nothing to choose from.
     */
    private void loadNotificationTypes() {
        HashMap<String, String> params = new HashMap<>();
        params.put(ApiConstants.LANGUAGE_PARAM, userPreferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC) ? ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        params.put(ApiConstants.ACTION_KEY, ApiConstants.ACTION_LIST_NOTIFICATION_TYPES);

        // Reads the static URL rather than preferences. ProfileDialog also refreshes this value
        // from preferences.
        String apiUrl = ApiConstants.MAIN_URL;
        apiClient.postWithDialog(apiUrl, params, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A new list on each reply, so a repeated load replaces the entries instead of
                    // adding to them.
                    notificationTypes = new ArrayList<>();

                    JSONObject jsonResponse = new JSONObject(response);
                    if (jsonResponse.has("data")) {
                        JSONObject data = jsonResponse.getJSONObject("data");
                        // Entries are keyed "k1", "k2", ... up to the object's size
                        int i = 0;
                        // Example: for a data object with keys k1 and k3, the loop reads k1, then
                        // asks for k2, which throws, so the catch closes the dialog.
                        while (i < data.length()) {
                            i++;
                            JSONObject type = data.getJSONObject("k" + i);
                            NamedItem notificationType = new NamedItem();
                            // "val" becomes the label, which sendNotification posts as the type.
                            // "name" becomes the value. A missing field leaves that property at
                            // NamedItem's default.
                            if (type.has("val")) {
                                notificationType.setLabel(type.getString("val"));
                            }
                            if (type.has("name")) {
                                notificationType.setValue(type.getString("name"));
                            }
                            notificationTypes.add(notificationType);
                        }

                        // Without "data" no adapter is set, so the spinner stays empty and
                        // validateAndSend blocks sending.
                        ArrayAdapter<NamedItem> adapter = new ArrayAdapter<>(activityContext, R.layout.spinner_row_item_profile, notificationTypes);
                        adapter.setDropDownViewResource(R.layout.spinner_dropdown_row_item);
                        typeSpinner.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    finish();
                }
            }

            @Override
            public void onError(String response) {
                // A failed request closes the dialog as well.
                finish();
            }
        }, tag);
    }

    private void validateAndSend() {
        // Nothing is sent until a type can be chosen, i.e. the types have loaded.
        if (typeSpinner.getSelectedItemPosition() != Spinner.INVALID_POSITION
                && NumberFormatter.validateNotEmpty(activityContext, messageField)) {
            sendNotification();
        }
    }

    private void sendNotification() {
        // validateAndSend has checked that a loaded type is selected.
        String type = notificationTypes.get(typeSpinner.getSelectedItemPosition()).getLabel();

        HashMap<String, String> params = new HashMap<>();
        params.put(ApiConstants.LANGUAGE_PARAM, userPreferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC) ? ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        params.put(ApiConstants.ACTION_KEY, ApiConstants.ACTION_SEND_NOTIFICATION);
        params.put(ApiConstants.USER_ID_KEY, userPreferences.getId());
        params.put(ApiConstants.NOTIFICATION_TYPE_KEY, type);
        // The message is posted exactly as typed, untrimmed.
        params.put(ApiConstants.MESSAGE_KEY, messageField.getText().toString());

        String apiUrl = ApiConstants.MAIN_URL;
        apiClient.postWithDialog(apiUrl, params, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                handleSendResponse(response);
            }

            // Failures are ignored, so the user stays on the form and can press save again.
            @Override
            public void onError(String response) {}
        }, tag);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with ViewPump so inflation here passes through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_notification_dialog);
        // A transparent window background so only the dialog layout is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_color)));

        // Fields first, then listeners, then the list request that fills the spinner.
        initViews();
        bindListeners();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds nothing to the default state, so the loaded type list is not saved here.
        super.onSaveInstanceState(outState);
    }
}
