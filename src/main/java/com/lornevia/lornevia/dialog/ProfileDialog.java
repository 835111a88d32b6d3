/*
 * Lets the user edit their profile (name, email, birthday, gender, country and avatar) in a
 * dialog-styled activity and save it to the server. onCreate runs initViews, then bindListeners,
 * then populateFields, which fills the form from AppPreferences. Save checks the inputs, posts
 * them through ApiRequester, and handleUpdateResponse copies the reply back into preferences and
 * closes with result code 5. The avatar goes through a permission request, an image chooser and
 * onActivityResult into handleImageResult, which leaves a Base64 string in selectedImageData for
 * the next save. The country is chosen in CountryDialog and read back from preferences afterwards,
 * and the static ApiConstants.MAIN_URL is reloaded from preferences on resume, after each result
 * and when the chooser opens.
 */
package com.lornevia.lornevia.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lornevia.lornevia.R;
import com.lornevia.lornevia.dialog.country.CountryDialog;
import com.lornevia.lornevia.dialog.date_and_time.pickers.MyDatePickerDialog;
import com.lornevia.lornevia.dialog.result.ErrorDialog;
import com.lornevia.lornevia.dialog.result.SuccessDialog;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.cache.ApiRequester;
import com.lornevia.lornevia.public_package.format.NumberFormatter;
import com.lornevia.lornevia.public_package.fonts.FontUtils;
import com.lornevia.lornevia.public_package.models.GenderOption;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * A plain Activity, not a Dialog. It looks like a dialog only because onCreate gives its window a
 * transparent background.
 */
public class ProfileDialog extends Activity {
    /**
     * Set to this in initViews. Listeners and callbacks use it because inside an anonymous class
     * this means the listener, not the activity.
     */
    Context activityContext;

    EditText emailField;
    EditText nameField;
    TextView birthdayText;
    TextView countryText;
    TextView avatarText;
    Button closeButton;
    Button saveButton;
    TextView genderText;
    ImageView cancelImage;
    TextView titleText;
    Spinner genderSpinner;
    ImageView avatarImage;
    LinearLayout selectAvatarLayout;
    LinearLayout birthdayLayout;
    LinearLayout countryLayout;
    LinearLayout genderLayout;
    /**
     * Holds the profile values shown in the form. handleUpdateResponse overwrites them with what
     * the server returns.
     */
    private AppPreferences userPreferences;
    private ApiRequester apiClient;
    /**
     * Passed to every postWithDialog call made here.
     */
    String tag = "ProfileDialog";
    /**
     * Request code for the image chooser. onActivityResult compares against it.
     */
    private int imageRequestCode = 3;
    /**
     * Stays empty until an image is picked. While it is empty, saveProfile sends the stored image
     * path in its place.
     */
    private String selectedImageData = "";
    /**
     * Passed to setResult after a successful update so the caller can tell the profile changed.
     */
    int updatedResultCode = 5;
    /**
     * Request code for CountryDialog, matched in onActivityResult.
     */
    private int countryRequestCode = 11;

    /**
     * Rebuilt by setupGenderSpinner. Its index equals the spinner position: 0 is Male, 1 is
     * Female.
     */
    ArrayList<GenderOption> genderOptions;

    /**
     * Must run before bindListeners and populateFields, because both use the views and helpers
     * assigned here.
     */
    private void initViews() {
        activityContext = this;
        userPreferences = new AppPreferences(activityContext);
        apiClient = new ApiRequester(activityContext);

        closeButton = findViewById(R.id.buttonClose);
        saveButton = findViewById(R.id.buttonSave);
        avatarImage = findViewById(R.id.imageViewSelectedAvater);
        genderSpinner = findViewById(R.id.spinnerGender);
        countryText = findViewById(R.id.textViewCountry);
        emailField = findViewById(R.id.editTextEmail);
        nameField = findViewById(R.id.editTextName);
        avatarText = findViewById(R.id.textViewAvatar);
        genderText = findViewById(R.id.textViewGender);
        birthdayText = findViewById(R.id.textViewBirthDay);
        cancelImage = findViewById(R.id.imageViewCansle);
        titleText = findViewById(R.id.textViewTitle);
        selectAvatarLayout = findViewById(R.id.linearSelectAvater);
        birthdayLayout = findViewById(R.id.linearLayoutSelectBirthday);
        genderLayout = findViewById(R.id.linearLayoutSelectGender);
        countryLayout = findViewById(R.id.linearLayoutSelectCountry);
    }

    /**
     * Turns a chooser result into a small avatar. It first reads the image from the returned URI.
     * If that throws, it tries the "data" extra as a Bitmap. The image is then shrunk and encoded
     * for upload.
     */
    private void handleImageResult(Intent data) {
        Bitmap bitmap = null;

        // With null data, or no image in it, bitmap stays null and the avatar is left as it was.
        if (data != null) {
            try {
                // If this call throws, the catch below falls back to the Bitmap in the "data"
                // extra.
                bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
            } catch (Exception e) {
                if (data.getExtras() != null)
                    bitmap = (Bitmap) data.getExtras().get("data");
                e.printStackTrace();
            }
        }
        if (bitmap == null)
            return;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);

        // Worked examples of the scaling below: 400x300 gives 100x75, 300x400 gives 75x100, and a
        // square 250x250 takes the else branch and gives 100x100. Integer division truncates, so
        // 333x100 gives a height of 10000/333 = 30.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = 100;
        int newHeight = 100;

        // Scale so that the longer side becomes 100 px, keeping the aspect ratio
        if (width > height) {
            newWidth = 100;
            newHeight = (height * 100) / width;
        } else {
            newWidth = (width * 100) / height;
            newHeight = 100;
        }

        // The false flag turns off bilinear filtering during the resize.
        bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
        // The scaled bitmap, not the original, is encoded, so the upload is at most 100 px on each
        // side.
        String base64 = bitmapToBase64(bitmap);

        try {
            // The header names the JPEG bytes that bitmapToBase64 makes.
            selectedImageData = ApiConstants.DATA_IMAGE_PREFIX + "jpeg" + ApiConstants.BASE64_SEPARATOR + base64 + ApiConstants.DEFAULT_IMAGE;
        } catch (Exception e) {}

        // The label and the preview change only once a bitmap was obtained. Every earlier exit
        // leaves them unchanged.
        avatarText.setText(getResources().getString(R.string.avatar_is_selected));
        avatarImage.setImageBitmap(bitmap);
    }

    /**
     * Parses the update reply. Every field is optional and is copied into preferences only when
     * present. A parse error opens ErrorDialog, and the dialog stays open.
     */
    private void handleUpdateResponse(String response) {
        // Preferences change only when result.error_no equals "0" (case ignored). Any other code,
        // or a reply missing "result" or "error_no", does nothing and leaves the dialog open.
        try {
            JSONObject postResponse = new JSONObject(response);
            if (postResponse.has("result")) {
                JSONObject result = postResponse.getJSONObject("result");
                if (result.has("error_no")) {
                    if (result.getString("error_no").equalsIgnoreCase("0")) {
                        if (postResponse.has("url")) {
                            String url = postResponse.getString("url");
                            // The base URL is kept apart from the avatar path. populateFields
                            // joins them as getImageUrl() + getImagePath() when loading the
                            // picture.
                            userPreferences.setImageUrl(url);
                        }

                        if (postResponse.has("data")) {
                            JSONObject data = postResponse.getJSONObject("data");

                            if (data.has("id")) {
                                userPreferences.setId(data.getString("id"));
                            }

                            if (data.has("uname")) {
                                userPreferences.setName(data.getString("uname"));
                            }

                            if (data.has("email")) {
                                userPreferences.setEmail(data.getString("email"));
                            }

                            if (data.has("avatar")) {
                                userPreferences.setImagePath(data.getString("avatar"));
                            }

                            if (data.has("utype")) {
                                userPreferences.setUserType(data.getString("utype"));
                            }

                            if (data.has("birthday")) {
                                userPreferences.setBirthday(data.getString("birthday"));
                            }

                            if (data.has("country")) {
                                if (data.get("country") != null) {
                                    userPreferences.setCountry(data.getString("country"));
                                }
                            }

                            if (data.has("gender")) {
                                userPreferences.setGender(data.getString("gender"));
                            }

                            if (data.has("isgift")) {
                                // Only "1" (case ignored) sets the gift flag. Any other string
                                // clears it.
                                userPreferences.setHaveGift(data.getString("isgift").equalsIgnoreCase("1"));
                            }

                            if (data.has("purchases")) {
                                // Concatenating with "" stores numbers and strings alike as text.
                                // For example, a JSON 12 is stored as "12".
                                userPreferences.setPurchases(data.get("purchases") + "");
                            }

                            if (data.has("pkgsdays")) {
                                userPreferences.setPkgsDays(data.get("pkgsdays") + "");
                            }

                            if (data.has("storiescnt")) {
                                userPreferences.setMyStoreCount(data.get("storiescnt") + "");
                            }

                            if (data.has("gamescnt")) {
                                userPreferences.setMyGameCount(data.get("gamescnt") + "");
                            }

                            if (data.has("videoscnt")) {
                                userPreferences.setMyVideoCount(data.get("videoscnt") + "");
                            }

                            if (data.has("subscriberscnt")) {
                                userPreferences.setMySubscriptionCount(data.get("subscriberscnt") + "");
                            }

                            if (data.has("wishlistcnt")) {
                                userPreferences.setMyWishlistCount(data.get("wishlistcnt") + "");
                            }

                            // Each privilege entry must be an object with a boolean "authorized".
                            // Otherwise an exception skips every later field and the closing of
                            // the dialog, and ErrorDialog opens.
                            if (data.has("privilege")) {
                                JSONObject privilege = data.getJSONObject("privilege");
                                if (privilege.has("sldshow")) {
                                    boolean sldshow = privilege.getJSONObject("sldshow").getBoolean("authorized");
                                    userPreferences.setSlideshow(sldshow);
                                }

                                if (privilege.has("notif")) {
                                    boolean notif = privilege.getJSONObject("notif").getBoolean("authorized");
                                    userPreferences.setNotifications(notif);
                                }

                                if (privilege.has("quesn")) {
                                    boolean quesn = privilege.getJSONObject("quesn").getBoolean("authorized");
                                    userPreferences.setQuestions(quesn);
                                }

                                if (privilege.has("contact")) {
                                    boolean contact = privilege.getJSONObject("contact").getBoolean("authorized");
                                    userPreferences.setContact(contact);
                                }

                                if (privilege.has("about")) {
                                    boolean about = privilege.getJSONObject("about").getBoolean("authorized");
                                    userPreferences.setAbout(about);
                                }

                                if (privilege.has("term")) {
                                    boolean term = privilege.getJSONObject("term").getBoolean("authorized");
                                    userPreferences.setTerm(term);
                                }

                                if (privilege.has("policy")) {
                                    boolean policy = privilege.getJSONObject("policy").getBoolean("authorized");
                                    userPreferences.setPolicy(policy);
                                }

                                if (privilege.has("help")) {
                                    boolean help = privilege.getJSONObject("help").getBoolean("authorized");
                                    userPreferences.setHelp(help);
                                }

                                if (privilege.has("advertising")) {
                                    boolean ad = privilege.getJSONObject("advertising").getBoolean("authorized");
                                    userPreferences.setViewAdPrivilege(ad);
                                }

                                if (privilege.has("play")) {
                                    boolean play = privilege.getJSONObject("play").getBoolean("authorized");
                                    userPreferences.setCanPlay(play);
                                }

                                if (privilege.has("comments")) {
                                    boolean comments = privilege.getJSONObject("comments").getBoolean("authorized");
                                    userPreferences.setCanComment(comments);
                                }

                                if (privilege.has("myfavorites")) {
                                    boolean myfavorites = privilege.getJSONObject("myfavorites").getBoolean("authorized");
                                    userPreferences.setCanMyFavorites(myfavorites);
                                }

                                if (privilege.has("notifications")) {
                                    boolean notifications = privilege.getJSONObject("notifications").getBoolean("authorized");
                                    userPreferences.setCanSendNotifications(notifications);
                                }

                                if (privilege.has("rate")) {
                                    boolean rate = privilege.getJSONObject("rate").getBoolean("authorized");
                                    userPreferences.setCanRate(rate);
                                }

                                if (privilege.has("like")) {
                                    boolean like = privilege.getJSONObject("like").getBoolean("authorized");
                                    userPreferences.setCanLike(like);
                                }

                                if (privilege.has("share")) {
                                    boolean share = privilege.getJSONObject("share").getBoolean("authorized");
                                    userPreferences.setCanShare(share);
                                }
                            }

                            if (data.has("wishlist")) {
                                JSONObject wishlist = data.getJSONObject("wishlist");
                                // The whole wishlist object is stored as its JSON text. Each list
                                // below is also stored on its own, with its count.
                                userPreferences.setWishList(wishlist + "");

                                if (wishlist.has("stories")) {
                                    userPreferences.setWishListStore(wishlist.getString("stories"));
                                    String count = "";
                                    // Counts "|"-separated ids. For example, "4|9|12" gives 3. An
                                    // empty list, "" or "0" as the server sends it, gives 0.
                                    count += wishlist.getString("stories").matches("0?") ? 0 : wishlist.getString("stories").split("\\|").length;
                                    userPreferences.setWishListStoreCount(count);
                                }

                                if (wishlist.has("games")) {
                                    userPreferences.setWishListGames(wishlist.getString("games"));
                                    String count = "";
                                    count += wishlist.getString("games").matches("0?") ? 0 : wishlist.getString("games").split("\\|").length;
                                    userPreferences.setWishListGamesCount(count);
                                }

                                if (wishlist.has("videos")) {
                                    userPreferences.setWishListVideo(wishlist.getString("videos"));
                                    String count = "";
                                    count += wishlist.getString("videos").matches("0?") ? 0 : wishlist.getString("videos").split("\\|").length;
                                    userPreferences.setWishListVideoCount(count);
                                }
                            }

                            // The result is set before finish, so the caller receives result code
                            // 5. SuccessDialog is started from this finishing activity.
                            setResult(updatedResultCode);
                            finish();

                            Intent intent = new Intent(activityContext, SuccessDialog.class);
                            intent.putExtra("text", activityContext.getResources().getString(R.string.profile_update_successfully));
                            startActivity(intent);
                        }
                        // Also reached when error_no is "0" but "data" is missing. In that case
                        // the dialog closes without setting result code 5 and without showing
                        // SuccessDialog.
                        finish();
                    }
                }
            }
        } catch (Exception e) {
            // Catches any JSON error, such as a "result" that is not an object. ErrorDialog starts
            // with no extras.
            startActivity(new Intent(activityContext, ErrorDialog.class));
        }
    }

    /**
     * Wires the two close controls, save, and the three pickers. It needs the views from
     * initViews.
     */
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
                validateInputs();
            }
        });

        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityContext, MyDatePickerDialog.class);
                // The picker gets birthdayText through its static dateView field, which must be
                // set before startActivity.
                MyDatePickerDialog.dateView = birthdayText;
                startActivity(intent);
            }
        });

        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityContext, CountryDialog.class);
                // When this returns, onActivityResult reloads the country label from preferences
                // whatever the result code.
                startActivityForResult(intent, countryRequestCode);
            }
        });

        selectAvatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 and above the chooser opens only from onRequestPermissionsResult,
                // after the grant.
                requestImagePermission();
            }
        });
    }

    /**
     * Fills the form from preferences. setupGenderSpinner must run before setSelection so the
     * adapter holds both options.
     */
    private void populateFields() {
        FontUtils.applyFont(activityContext, titleText);

        setupGenderSpinner();

        // Built as name plus short code, for example "Canada ( CA ) ". The same format is rebuilt
        // in onActivityResult.
        String country = userPreferences.getCountry() + " ( " + userPreferences.getShortCountry() + " ) ";
        countryText.setText(country);
        emailField.setText(userPreferences.getEmail());
        nameField.setText(userPreferences.getName());
        birthdayText.setText(userPreferences.getBirthday());

        // Only a stored "Female" (case ignored) selects position 1. Any other value, including an
        // empty one, leaves Male at position 0.
        if (userPreferences.getGender().equalsIgnoreCase("Female")) {
            genderSpinner.setSelection(1);
        }

        // With no stored path, the avatar and its label keep their layout defaults. Otherwise
        // Picasso loads base URL plus path and shows icon_boy while loading and on failure.
        if (!userPreferences.getImagePath().equalsIgnoreCase("")) {
            try {
                avatarText.setText(getResources().getString(R.string.avatar_is_selected));
                Picasso.with(activityContext)
                        .load(userPreferences.getImageUrl() + userPreferences.getImagePath())
                        .placeholder(R.drawable.icon_boy)
                        .error(R.drawable.icon_boy)
                        .into(avatarImage);
            } catch (Exception e) {}
        }
    }

    /**
     * The && chain stops at the first check that fails, so the later fields are not checked then.
     * saveProfile runs only when all three pass.
     */
    private void validateInputs() {
        if (NumberFormatter.validateNotEmpty(activityContext, nameField) &&
                NumberFormatter.validateEmail(activityContext, emailField) &&
                NumberFormatter.validateNotEmpty(activityContext, birthdayText)) {
            saveProfile();
        }
    }

    private void saveProfile() {
        String name = nameField.getText().toString();
        String email = emailField.getText().toString();
        String birthday = birthdayText.getText().toString();
        // The spinner always has an adapter from populateFields, so its position indexes
        // genderOptions directly.
        String gender = genderOptions.get(genderSpinner.getSelectedItemPosition()).getLabel();
        // The country comes from preferences, which CountryDialog updates, not from the text in
        // countryText.
        String country = userPreferences.getShortCountry();

        HashMap<String, String> params = new HashMap<>();
        // An Arabic language setting sends LANG_AR. Every other language sends LANG_EN.
        params.put(ApiConstants.LANGUAGE_PARAM, userPreferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC) ? ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        params.put(ApiConstants.ACTION_KEY, ApiConstants.ACTION_UPDATE_PROFILE);
        // The stored user id is sent under USER_TYPE_KEY.
        params.put(ApiConstants.USER_TYPE_KEY, userPreferences.getId());
        params.put(ApiConstants.IMAGE_PATH_KEY, userPreferences.getImagePath());
        // When no new image was picked, the image-data field repeats the stored path.
        params.put(ApiConstants.IMAGE_DATA_KEY, selectedImageData == "" ? userPreferences.getImagePath() : selectedImageData);
        params.put(ApiConstants.NAME_KEY, name);
        params.put(ApiConstants.EMAIL_KEY, email);
        params.put(ApiConstants.BIRTHDAY_KEY, birthday);
        params.put(ApiConstants.GENDER_KEY, gender);
        params.put(ApiConstants.COUNTRY_KEY, country);

        String apiUrl = userPreferences.getMainUrl();
        // Only a successful reply is handled. onError is empty, so a failed request leaves the
        // form open and unchanged.
        apiClient.postWithDialog(apiUrl, params, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                handleUpdateResponse(response);
            }

            @Override
            public void onError(String response) {}
        }, tag);
    }

    /**
     * Request code 1 is matched in onRequestPermissionsResult. Below API 23, permissions are
     * granted at install time, so the chooser opens right away.
     */
    private void requestImagePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            }, 1);
        } else {
            openImagePicker();
        }
    }

    /**
     * Builds a chooser whose main intent picks an existing image, with camera capture added as an
     * extra initial option. Both paths return under imageRequestCode.
     */
    private void openImagePicker() {
        Intent pickIntent;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String pickTitle = getResources().getString(R.string.select_or_take_a_new_picture);
        Intent chooserIntent;

        // Up to API 19, GET_CONTENT with the OPENABLE category is used. Later versions use
        // ACTION_PICK on the external images collection.
        if (Build.VERSION.SDK_INT <= 19) {
            pickIntent = new Intent();
            pickIntent.setType("image/*");
            pickIntent.setAction("android.intent.action.GET_CONTENT");
            pickIntent.addCategory("android.intent.category.OPENABLE");
            chooserIntent = Intent.createChooser(pickIntent, pickTitle);
            chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{takePictureIntent});
            startActivityForResult(chooserIntent, imageRequestCode);
        } else if (Build.VERSION.SDK_INT > 19) {
            pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            chooserIntent = Intent.createChooser(pickIntent, pickTitle);
            chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{takePictureIntent});

            startActivityForResult(chooserIntent, imageRequestCode);

            // Only this branch reloads MAIN_URL from preferences when the chooser opens.
            ApiConstants.MAIN_URL = userPreferences.getMainUrl();
        }
    }

    /**
     * Both options are created fresh here. Their order fixes the positions that populateFields and
     * saveProfile rely on.
     */
    private void setupGenderSpinner() {
        genderOptions = new ArrayList<>();
        genderOptions.add(new GenderOption("Male", getResources().getString(R.string.male)));
        genderOptions.add(new GenderOption("Female", getResources().getString(R.string.female)));

        // ArrayAdapter shows each option's toString() in the spinner rows.
        ArrayAdapter<GenderOption> adapter = new ArrayAdapter<>(activityContext, R.layout.spinner_row_item, genderOptions);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_row_item);
        genderSpinner.setAdapter(adapter);
    }

    /**
     * Encodes as JPEG at quality 70. NO_WRAP keeps the Base64 output on one line so it can be
     * joined into the header string.
     */
    public String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so this activity's view inflation passes through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed chooser leaves the avatar and selectedImageData as they were.
        if (resultCode == Activity.RESULT_OK && requestCode == imageRequestCode) {
            handleImageResult(data);
        }

        // The result code is not checked, so even a cancel reloads the label from preferences.
        if (requestCode == countryRequestCode) {
            String country = userPreferences.getCountry() + " ( " + userPreferences.getShortCountry() + " ) ";
            countryText.setText(country);
        }

        // Runs after every result, whatever the request code.
        ApiConstants.MAIN_URL = userPreferences.getMainUrl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_dialog);
        // The transparent window background lets the layout float over the activity beneath it.
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_color)));

        // The order matters: views and helpers first, then listeners, then the values taken from
        // preferences.
        initViews();
        bindListeners();
        populateFields();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only the first permission, READ_EXTERNAL_STORAGE, is checked, so a denied CAMERA
                // still opens the picker. A cancelled request returns an empty grantResults.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the shared static URL each time the activity returns to the foreground.
        ApiConstants.MAIN_URL = userPreferences.getMainUrl();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds nothing to the default saved state, so typed-in values, a picked avatar or a loaded
        // list are not saved here.
        super.onSaveInstanceState(outState);
    }
}
