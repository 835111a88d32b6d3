/*
 * Runs the account registration screen, which sends either a manual sign-up form or a Google or
 * Facebook profile to the server as one register request. Once the activity exists, views are
 * bound, fields are filled from stored preferences, and click listeners are attached, in that
 * order. Results from the avatar picker and the country dialog come back through onActivityResult.
 * The social helpers report back through callbacks that reach registerWithGoogle or
 * registerWithFacebook. Every path ends in register, which posts the parameters;
 * parseRegisterResponse then copies the returned profile and privileges into preferences and sends
 * the user back to the home page.
 */
package com.lornevia.lornevia.register;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lornevia.lornevia.R;
import com.lornevia.lornevia.dialog.country.CountryDialog;
import com.lornevia.lornevia.dialog.date_and_time.pickers.MyDatePickerDialog;
import com.lornevia.lornevia.dialog.result.ErrorDialog;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.public_package.screens.BaseFragment;
import com.lornevia.lornevia.public_package.fonts.FontUtils;
import com.lornevia.lornevia.public_package.models.GenderOption;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.cache.ApiRequester;
import com.lornevia.lornevia.public_package.h.FacebookLogin;
import com.lornevia.lornevia.public_package.h.GooglePlusLogin;
import com.lornevia.lornevia.public_package.format.NumberFormatter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class RegisterFragment extends BaseFragment {

    LinearLayout genderLayout , birthdayLayout, countryLayout, avatarLayout;
    TextView avatarLabel, birthdayLabel , genderLabel,countryLabel ;
    Button registerButton ;
    EditText nameInput , emailInput, userLoginInput , passwordInput , confirmPasswordInput;
    ImageView avatarImage ,googleLoginImage , facebookLoginImage;

    TextView headerTitle ;
    Spinner genderSpinner ;
    ArrayList<GenderOption> genders ;
    /**
     * Static, so every instance shares it and the last fragment to run initViews sets it; the
     * callbacks, validators and helpers below all take it.
     */
    static Context context;
    private String logTag = "RegisterFragment";
    /**
     * Request code for the image chooser; onActivityResult matches it to send the returned intent
     * to onImagePicked.
     */
    private int pickImageRequestCode = 3;
    /**
     * Starts empty and is filled only by onImagePicked, so a manual registration without a picked
     * picture sends an empty avatar.
     */
    private String avatarData = "";
    FacebookLogin facebookHelper ;
    GooglePlusLogin googleHelper ;
    /**
     * Only compared against in onActivityResult to hold a result back from the Facebook helper;
     * nothing here launches with this code.
     */
    private int socialRequestCode = 8 ;
    /**
     * Request code for CountryDialog; its result makes the country label reload from preferences.
     */
    private int countryRequestCode = 11 ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        return inflater.inflate(R.layout.register_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // initViews must run first because populateFields and setupClickListeners both use the
        // views and helpers it assigns.
        initViews();
        populateFields();
        setupClickListeners();
    }

    private void initViews() {

        // Stored before any helper is built, since the social helpers and the requester below are
        // created with this context.
        context = getContext();
        // Views are looked up through the hosting activity rather than the fragment's own view, so
        // the ids must be unique in the activity's whole hierarchy.
        registerButton = getActivity().findViewById(R.id.buttonRegister);
        headerTitle  = getActivity().findViewById(R.id.textViewHeaderTitle);
        genderSpinner = getActivity().findViewById(R.id.spinnerGender) ;

        avatarLabel = getActivity().findViewById(R.id.textViewAvatar);
        birthdayLabel = getActivity().findViewById(R.id.textViewBirthDay);
        genderLabel = getActivity().findViewById(R.id.textViewGender);
        countryLabel = getActivity().findViewById(R.id.textViewCountry);

        avatarLayout = getActivity().findViewById(R.id.linearSelectAvater);
        birthdayLayout = getActivity().findViewById(R.id.linearLayoutSelectBirthday);
        genderLayout = getActivity().findViewById(R.id.linearLayoutSelectGender);
        countryLayout = getActivity().findViewById(R.id.linearLayoutSelectCountry);

        nameInput = getActivity().findViewById(R.id.editTextName);
        emailInput = getActivity().findViewById(R.id.editTextEmail);
        userLoginInput = getActivity().findViewById(R.id.editTextUserLogin);
        passwordInput = getActivity().findViewById(R.id.editTextPassword);
        confirmPasswordInput = getActivity().findViewById(R.id.editTextConfirmPassword);

        avatarImage = getActivity().findViewById(R.id.imageViewSelectedAvater);
        googleLoginImage = getActivity().findViewById(R.id.imageViewLoginUsingGoogle);
        facebookLoginImage = getActivity().findViewById(R.id.imageViewLoginUsingFacebook);

        //initialize helpers
        googleHelper = new GooglePlusLogin(context);
        facebookHelper = new FacebookLogin(context);


        // The requester used by register is created here, so register must not run before
        // initViews.
        cache = new ApiRequester(context);

    }

    /**
     * The list is rebuilt on each call, and the spinner position indexes into it in
     * submitRegistration, so its order (male at 0, female at 1) must match what the adapter shows.
     */
    private void setupGenderSpinner(){


        genders = new ArrayList<>();
        genders.add(new GenderOption("Male" , getResources().getString(R.string.male)));
        genders.add(new GenderOption("Female" , getResources().getString(R.string.female)));

        ArrayAdapter<GenderOption> spinnerArrayAdapter =
                new ArrayAdapter<GenderOption>(context, R.layout.spinner_row_item,genders);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_row_item);
        genderSpinner.setAdapter(spinnerArrayAdapter);

    }

    /**
     * Wires each clickable area to its flow: form submit, avatar pick, birthday picker, country
     * dialog, and the two social logins.
     */
    private void setupClickListeners(){

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRegistration() ;
            }
        });

        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAvatarPick() ;
            }
        });

        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyDatePickerDialog.class);
                // The picker activity gets its target through this static field, so it must be set
                // before startActivity. The label it points at is the one submitRegistration later
                // checks for emptiness.
                MyDatePickerDialog.dateView = birthdayLabel;
                startActivity(intent);
            }
        });
        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, CountryDialog.class) ;
                // Started for a result so that onActivityResult can refresh the country label when
                // the dialog closes.
                startActivityForResult(intent , countryRequestCode);

            }
        });
        googleLoginImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginWithGoogle();
            }
        });
        facebookLoginImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginWithFacebook();
            }
        });
    }

    private void loginWithGoogle() {
        // On success the Google account goes straight into registerWithGoogle; on error only a
        // toast is shown and nothing is sent.
        googleHelper.signIn(new GooglePlusLogin.GoogleSignInCallback() {
            @Override
            public void onSignInSuccess(GoogleSignInAccount user) {
                registerWithGoogle(user);
            }

            @Override
            public void onSignInError(String message) {
                Toast.makeText(context, getResources().getString(R.string.login_invalid_please_login_other_ones), Toast.LENGTH_LONG).show();
            }

        });
    }

    private void loginWithFacebook() {
        // The helper hands back the profile as JSON, and registerWithFacebook pulls the id, email,
        // name and picture from it.
        facebookHelper.login(new FacebookLogin.FacebookLoginCallback() {
            @Override
            public void onUserData(JSONObject user) {
                registerWithFacebook(user);
            }
        });
    }

    /**
     * Runs the validators in sequence with short-circuit &&, so a later check runs only if every
     * earlier one passed, and register is reached only when all five return true.
     */
    private void submitRegistration(){
        //check validation
        if(  NumberFormatter.validateNotEmpty(context, nameInput) && NumberFormatter.validateEmail(context, emailInput)
                && NumberFormatter.validateNotEmpty(context, birthdayLabel)  &&
                NumberFormatter.validateNotEmpty(context, userLoginInput)  &&
                NumberFormatter.validatePassword(context,passwordInput,confirmPasswordInput)){


            // Manual sign-up sends empty Facebook and Google ids. The country comes from the
            // stored short code rather than from any field on this form, and the gender is the
            // label of the GenderOption at the spinner's position.
            register(nameInput.getText().toString(), emailInput.getText().toString(),
                    birthdayLabel.getText().toString(),
                    genders.get(genderSpinner.getSelectedItemPosition()).getLabel(),
                    preferences.getShortCountry(),
                    userLoginInput.getText().toString(), passwordInput.getText().toString(), "" ,"", avatarData);

        }

    }

    /**
     * On API 23 and up the picker opens only after permission is granted, through
     * onRequestPermissionsResult; below that, permissions are granted at install time and the
     * picker opens at once.
     */
    private void requestAvatarPick(){
        //check permission
        if (Build.VERSION.SDK_INT >= 23) {

            String[] requestedPermissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA };

            // Request code 1 must match the case handled in onRequestPermissionsResult.
            requestPermissions(requestedPermissions , 1);

        } else
            launchImagePicker();
    }
    /**
     * Builds a chooser whose main entry is a gallery pick, and adds camera capture as an extra
     * initial intent, so one dialog offers both sources.
     */
    private void launchImagePicker(){
        Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String pickImageTitle = getResources().getString(R.string.select_or_take_a_new_picture);
        Intent galleryIntent = null ;

        if (Build.VERSION.SDK_INT <= 19) {
            galleryIntent = new Intent();
            galleryIntent.setType("image/*");
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);

            galleryIntent = Intent.createChooser(galleryIntent, pickImageTitle);

            // Add the camera options.
            galleryIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { camIntent });



        } else if (Build.VERSION.SDK_INT > 19) {
            galleryIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent = Intent.createChooser(galleryIntent, pickImageTitle);

            // Add the camera options.
            galleryIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { camIntent });

        }else
            return;


        // The result comes back with pickImageRequestCode, which onActivityResult routes to
        // onImagePicked.
        startActivityForResult(galleryIntent, pickImageRequestCode);
    }

    /**
     * Fills the parts of the form that don't come from the user: the header font, the stored
     * country, and the gender choices.
     */
    private void populateFields(){

        //set font
        FontUtils.applyFont(context, headerTitle);

        // Shows the country as name plus short code, for example "Canada ( CA ) ";
        // onActivityResult builds the same string after the country dialog returns.
        String country = preferences.getCountry() +" ( "+ preferences.getShortCountry()+" ) ";
        countryLabel.setText(country);

        setupGenderSpinner();
    }

    /**
     * Gets a bitmap from the returned intent, shrinks it, encodes it and stores the text in
     * avatarData. It also shows the scaled image as a preview.
     */
    private void onImagePicked(Intent data){
        Bitmap photo = null ;
        // A null intent leaves photo null, so nothing below runs and the avatar stays as before.
        if(data != null){
            try {
                // Get the Image from data

                photo = MediaStore.Images.Media.getBitmap(FacebookSdk.getApplicationContext().getContentResolver(), data.getData());
            } catch (Exception e) {

                // A gallery pick returns a content URI, which the block above decodes. Camera
                // capture without an output file instead returns a small bitmap in the "data"
                // extra, which this fallback reads when the URI read throws.
                if (data.getExtras() != null)
                    photo = (Bitmap) data.getExtras().get("data");
                e.printStackTrace();
            }
        }


        if(photo != null){

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Compress image to lower quality scale 1 - 100
            photo.compress(Bitmap.CompressFormat.PNG, 50, stream);

            // Scales so that the longer side becomes 100 and keeps the aspect ratio, using integer
            // division.
            int width = photo.getWidth() ;
            int height = photo.getHeight() ;
            final int MAX_IMAGE_SIDE = 100 ;
            //scale image
            if(width> height){
                // Landscape case, for example 400x300: newHeight = 300*100/400 = 75, giving
                // 100x75.
                int newHeight = height*MAX_IMAGE_SIDE/width;
                int newWidth = MAX_IMAGE_SIDE;
                photo = Bitmap.createScaledBitmap(photo, newWidth,
                        newHeight, false);

            }else {
                // Portrait or square case, for example 300x600: newWidth = 300*100/600 = 50,
                // giving 50x100. A 200x200 image gives 100x100.
                int newWidth = width*MAX_IMAGE_SIDE/height;
                int newHeight = MAX_IMAGE_SIDE;

                photo = Bitmap.createScaledBitmap(photo, newWidth,
                        newHeight, false);


            }

            // The string that is sent is built from the scaled bitmap, not the original.
            String imageData = encodeBitmapToBase64(photo);

            try {
                // Wraps the Base64 text in the fixed prefix, middle and suffix constants, with the
                // format name "jpeg" between prefix and middle to match the JPEG encoding in
                // encodeBitmapToBase64.
                avatarData = ApiConstants.IMAGE_DATA_PREFIX +"jpeg"+ApiConstants.IMAGE_DATA_MIDDLE+ imageData+ApiConstants.IMAGE_DATA_SUFFIX ;

            }catch (Exception e){}


            // The label change and the preview are the only visible signs that avatarData is now
            // set.
            avatarLabel.setText(getResources().getString(R.string.avatar_is_selected));
            avatarImage.setImageBitmap(photo);

        }

    }

    /**
     * Compresses the bitmap to JPEG at quality 70 and returns its bytes as Base64.
     */
    public String encodeBitmapToBase64(Bitmap image) {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayBitmapStream);
        byte[] bytes = byteArrayBitmapStream.toByteArray();
        // NO_WRAP leaves out line breaks, so the text stays one unbroken token inside the avatar
        // string.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }

    /**
     * Results are dispatched by request code. The image pick and the forward to the Facebook
     * helper run only when the result is OK, while the country refresh runs for any result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            // Not an else-if, so an OK image result is also passed on to the Facebook helper by
            // the next check.
            if  (requestCode == pickImageRequestCode)
                onImagePicked(data);
            // Every OK result whose code differs from socialRequestCode reaches the Facebook
            // helper's static handler, including the country and image codes.
            if(requestCode!=socialRequestCode)
                FacebookLogin.onActivityResult(requestCode, resultCode, data);
        }

        // Rereads name and short code from preferences whether the dialog returned OK or was
        // cancelled, so a cancel just shows the stored value again.
        if(requestCode==countryRequestCode){

            String country = preferences.getCountry() +" ( "+ preferences.getShortCountry()+" ) ";
            countryLabel.setText(country);
        }


    }

    /**
     * Code 1 is the avatar permission request from requestAvatarPick; any other code goes to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1:

                // Only the first result is checked, the storage permission, as listed first in
                // requestAvatarPick; a denial or an empty result (an interrupted request) does
                // nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchImagePicker();

                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Maps a Google account onto register with the display name and email, the Google id, and the
     * photo URL as avatar. Birthday, gender, country, login and password are sent empty.
     */
    void registerWithGoogle(GoogleSignInAccount user){
        if(user != null){
            String name = user.getDisplayName() ;
            String registerName = user.getGivenName() ;
            String registerLastName = user.getFamilyName() ;
            String registerEmail = user.getEmail() ;
            String googleId = user.getId() ;
            String registerAvatarImage;

            // String concatenation turns a null photo URL into the text "null", so this check maps
            // a missing photo to an empty avatar; otherwise the URL's string form is used.
            if((""+user.getPhotoUrl()).equalsIgnoreCase("null")) registerAvatarImage  = "";
            else registerAvatarImage  = ""+user.getPhotoUrl();

            // Given and family names and the email above are read, but only the display name,
            // email, id and photo are passed on.
            register(name, registerEmail, "", "",  "",
                    "", "", "" , googleId, registerAvatarImage + "" );

        }else
            Toast.makeText(context, getResources().getString(R.string.login_invalid_please_login_other_ones), Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the Facebook profile JSON and registers with the Facebook id in the facebookId slot
     * and an empty Google id.
     */
    void registerWithFacebook(JSONObject user){
        String registerName = "" ;
        String registerEmail = "" ;
        String facebookId = "";
        String registerAvatarImage = "";

        try{
            // The id is the one required key: without it a toast is shown and nothing is sent,
            // while email, name and picture each stay empty when absent.
            if(user.has("id")) {
                facebookId = user.getString("id") ;
                if(user.has("email")) registerEmail = user.getString("email") ;
                if(user.has("name")) registerName = user.getString("name") ;
                // The picture URL sits at picture.data.url, and each level is checked before it is
                // read.
                if(user.has("picture")){
                    JSONObject pic = user.getJSONObject("picture");
                    if(pic.has("data")){
                        JSONObject data = pic.getJSONObject("data");
                        if(data.has("url"))
                            registerAvatarImage = data.getString("url")  ;
                    }

                }

                // Any JSON type error above lands in the empty catch, so no request is sent and no
                // message is shown.
                register(registerName, registerEmail, "", "",  "",
                        "", "",facebookId,"" ,  registerAvatarImage);
            }
            else
                Toast.makeText(context, getResources().getString(R.string.login_invalid_please_login_other_ones), Toast.LENGTH_LONG).show();
        }
        catch (Exception e) {}


    }


    /**
     * Builds one flat string map for the register action and posts it through the requester. Every
     * parameter key is always present, and unused slots are sent as empty strings.
     */
    private void register(String name , String email, String birthday , String gender , String country,
                            String userLogin , String password , String facebookId , String googleId,
                          String avatar){

        // Sends the Firebase messaging token with the registration so the server can tie the
        // device to the new account.
        String deviceToken = FirebaseInstanceId.getInstance().getToken();


        HashMap<String, String> params = new HashMap<String, String>();
        // Any stored language equal to LANGUAGE_PRIMARY (case-insensitively) sends the primary
        // parameter; every other value, including an unknown one, sends the secondary one.
        params.put(ApiConstants.KEY_LANGUAGE, preferences.getLanguage().equalsIgnoreCase(ApiConstants.LANGUAGE_PRIMARY) ? ApiConstants.LANGUAGE_PRIMARY_PARAM : ApiConstants.LANGUAGE_SECONDARY_PARAM);
        params.put(ApiConstants.KEY_ACTION, ApiConstants.ACTION_REGISTER);
        params.put(ApiConstants.KEY_AVATAR,  avatar);
        params.put(ApiConstants.KEY_NAME,  name);
        params.put(ApiConstants.KEY_EMAIL,  email);
        params.put(ApiConstants.KEY_BIRTHDAY,  birthday);
        params.put(ApiConstants.KEY_GENDER,  gender);
        params.put(ApiConstants.KEY_COUNTRY,  country);
        params.put(ApiConstants.KEY_USER_LOGIN,  userLogin);
        params.put(ApiConstants.KEY_PASSWORD,  password);
        params.put(ApiConstants.KEY_DEVICE_TOKEN,  deviceToken);
        params.put(ApiConstants.KEY_FACEBOOK_ID,  facebookId);
        params.put(ApiConstants.KEY_GOOGLE_ID,  googleId);
        // ANDROID_ID goes along as the device id next to the messaging token.
        String deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        params.put(ApiConstants.KEY_DEVICE_ID, deviceId);

        String url = ApiConstants.API_URL ;

        // postWithDialog is given logTag, and on success the raw body goes to
        // parseRegisterResponse.
        cache.postWithDialog(url, params, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                parseRegisterResponse(response);
            }

            @Override
            public void onError(String error) {
            }
        }, logTag);

    }

    /**
     * Copies the server's user record into preferences and then returns to the home page. Any
     * exception while parsing or reading, such as bad JSON or a privilege entry with no
     * "authorized" boolean, opens ErrorDialog instead. Values written before the failure stay
     * stored.
     */
    private  void parseRegisterResponse(String response){
        try{

            JSONObject json = new JSONObject(response);
            // The top-level "url" is stored on its own and is read even when "data" is missing.
            if(json.has("url")){
                String imageUrl = json.getString("url");
                preferences.setImageUrl(imageUrl);
            }
            // Without a "data" object nothing else is stored and the screen stays open, so login
            // state changes only on a response that carries user data.
            if(json.has("data")){
                JSONObject data = json.getJSONObject("data");

                if(data.has("id")) preferences.setId(data.getString("id"));
                if(data.has("uname")) preferences.setName(data.getString("uname"));
                if(data.has("email")) preferences.setEmail(data.getString("email"));
                if(data.has("avatar")) preferences.setImagePath(data.getString("avatar"));
                if(data.has("utype")) preferences.setUserType(data.getString("utype"));
                if(data.has("birthday")) preferences.setBirthday(data.getString("birthday"));
                if(data.has("country")) preferences.setCountry(data.getString("country"));
                if(data.has("shcountry")) preferences.setShortCountry(data.getString("shcountry"));
                if(data.has("gender")) preferences.setGender(data.getString("gender"));
                // Only the text "1" (in any case) counts as having a gift; any other value stores
                // false.
                if(data.has("isgift")) preferences.setHaveGift(data.getString("isgift").equalsIgnoreCase("1"));
                // The counters use get plus string concatenation, so the server may send them as
                // numbers or strings; 5 and "5" both store "5".
                if(data.has("purchases")) preferences.setPurchases(data.get("purchases")+"");
                if(data.has("pkgsdays")) preferences.setPkgsDays(data.get("pkgsdays")+"");
                if(data.has("storiescnt")) preferences.setMyStoreCount(data.get("storiescnt")+"");
                if(data.has("gamescnt")) preferences.setMyGameCount(data.get("gamescnt")+"");
                if(data.has("videoscnt")) preferences.setMyVideoCount(data.get("videoscnt")+"");
                if(data.has("subscriberscnt")) preferences.setMySubscriptionCount(data.get("subscriberscnt")+"");
                if(data.has("wishlistcnt")) preferences.setMyWishlistCount(data.get("wishlistcnt")+"");

                // The login name and password come from the form fields, not the response, so
                // social registrations store whatever those fields hold at that moment.
                preferences.setUsername(userLoginInput.getText().toString());
                preferences.setPassword(passwordInput.getText().toString());

                // Each privilege is an object whose "authorized" boolean sets one flag. Missing
                // privileges leave their stored flag unchanged.
                if(data.has("privilege")){
                    JSONObject privilege = data.getJSONObject("privilege");

                    if(privilege.has("sldshow")){
                        boolean section = privilege.getJSONObject("sldshow").getBoolean("authorized");
                        preferences.setSlideshow(section);

                    }if(privilege.has("notif")){
                        boolean section = privilege.getJSONObject("notif").getBoolean("authorized");
                        preferences.setNotifications(section);

                    }if(privilege.has("quesn")){
                        boolean section = privilege.getJSONObject("quesn").getBoolean("authorized");
                        preferences.setQuestions(section);

                    }if(privilege.has("contact")){
                        boolean section = privilege.getJSONObject("contact").getBoolean("authorized");
                        preferences.setContact(section);

                    }if(privilege.has("about")){
                        boolean section = privilege.getJSONObject("about").getBoolean("authorized");
                        preferences.setAbout(section);

                    }if(privilege.has("term")){
                        boolean section = privilege.getJSONObject("term").getBoolean("authorized");
                        preferences.setTerm(section);

                    }if(privilege.has("policy")){
                        boolean section = privilege.getJSONObject("policy").getBoolean("authorized");
                        preferences.setPolicy(section);

                    }if(privilege.has("help")){
                        boolean section = privilege.getJSONObject("help").getBoolean("authorized");
                        preferences.setHelp(section);

                    }if(privilege.has("play")){
                        boolean section = privilege.getJSONObject("play").getBoolean("authorized");
                        preferences.setCanPlay(section);

                    }if(privilege.has("advertising")){
                        boolean section = privilege.getJSONObject("advertising").getBoolean("authorized");
                        preferences.setViewAdPrivilege(section);

                    }if(privilege.has("comments")){
                        boolean section = privilege.getJSONObject("comments").getBoolean("authorized");
                        preferences.setCanComment(section);

                    }if(privilege.has("rate")){
                        boolean section = privilege.getJSONObject("rate").getBoolean("authorized");
                        preferences.setCanRate(section);

                    }if(privilege.has("like")){
                        boolean section = privilege.getJSONObject("like").getBoolean("authorized");
                        preferences.setCanLike(section);

                    }if(privilege.has("share")){
                        boolean section = privilege.getJSONObject("share").getBoolean("authorized");
                        preferences.setCanShare(section);

                    }
                }

                // Stores the whole wishlist object as JSON text, then each list string and a count
                // of its entries.
                if(data.has("wishlist")){

                    JSONObject wishlist = data.getJSONObject("wishlist");
                    preferences.setWishList(wishlist+"");

                    if(wishlist.has("stories")){
                        preferences.setWishListStore( wishlist.getString("stories"));
                        // Entries are separated by '|'. "0" or an empty string counts as 0 because
                        // the pattern must match the whole string; "12|15|7" splits into 3 and a
                        // single id "5" gives 1.
                        String count = (wishlist.getString("stories").matches("0?") ? 0 : wishlist.getString("stories").split("\\|").length)+"";
                        preferences.setWishListStoreCount(count);
                    }if(wishlist.has("games")){
                        preferences.setWishListGames( wishlist.getString("games"));
                        String count = (wishlist.getString("games").matches("0?") ? 0 : wishlist.getString("games").split("\\|").length)+"";
                        preferences.setWishListGamesCount(count);
                    }if(wishlist.has("videos")){
                        preferences.setWishListVideo(wishlist.getString("videos"));
                        String count = (wishlist.getString("videos").matches("0?") ? 0 : wishlist.getString("videos").split("\\|").length)+"";
                        preferences.setWishListVideoCount(count);
                    }
                }


                // Clears the temporary-login flag before the user type decides whether the full
                // login flag is set.
                preferences.setTempLogin(false);

                // The full login flag is set for every stored user type except "2"; for "2" it is
                // left as it was.
                if(!preferences.getUserType().equalsIgnoreCase("2"))
                    preferences.setLogin(true);

                // Refreshes the header icons, then pops the entire back stack (null name with
                // INCLUSIVE pops every entry) and shows page 0, so this screen is gone after a
                // successful registration.
                HomeActivity.refreshHeaderIcons(context);
                // pop the back stack
                HomeActivity.fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                HomeActivity.changePage(0);






            }

        }catch (Exception e){
            // Starts the error screen as an activity from the shared context.
            context.startActivity(new Intent(context, ErrorDialog.class));
        }

    }
}
