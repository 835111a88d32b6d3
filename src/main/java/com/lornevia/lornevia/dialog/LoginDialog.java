/*
 * Runs the login dialog, which offers three ways in: username and password, a Google account
 * through GooglePlusLogin, or a Facebook account through FacebookLogin. All three end in
 * sendLoginRequest, which posts the language, login type, social id, credentials and device
 * ANDROID_ID. processLoginResponse copies the returned profile, counters, privilege flags and
 * wishlists into AppPreferences, then returns loginResultCode and finishes. The register link
 * instead returns registerResultCode with a loadSelector extra, and the forgot-password link opens
 * ForgetPasswordDialog. Sign-in results arriving in onActivityResult are handed to the Google or
 * Facebook helper by request code.
 */
package com.lornevia.lornevia.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.lornevia.lornevia.R;
import com.lornevia.lornevia.dialog.result.ErrorDialog;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.cache.ApiRequester;
import com.lornevia.lornevia.public_package.fonts.FontUtils;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;
import com.lornevia.lornevia.public_package.h.FacebookLogin;
import com.lornevia.lornevia.public_package.h.GooglePlusLogin;
import com.lornevia.lornevia.public_package.format.NumberFormatter;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginDialog extends Activity {

    Context context;

    TextView registerText;
    LinearLayout dialogBackground;
    TextView forgetPasswordText;
    TextView headerText;
    LinearLayout checkBoxContainer;
    CheckBox rememberMeBox;
    ImageView facebookLoginImage;
    ImageView googleLoginImage;
    EditText userNameInput;
    EditText passwordInput;


    FacebookLogin facebookLoginHelper ;


    ApiRequester apiClient ;


    GooglePlusLogin googleSignInHelper;

    private AppPreferences userSession;


    private Button loginButton;


    /**
     * Label passed with every request this screen sends through apiClient.postWithDialog.
     */
    String tag ="LoginDialog";

    /**
     * Returned through setResult after a successful login, so the calling activity can tell it
     * apart from registerResultCode, which the register link returns.
     */
    private int loginResultCode = 1;
    int registerResultCode = 4;

    /**
     * onActivityResult routes results carrying this request code to GooglePlusLogin; results with
     * any other code go to FacebookLogin.
     */
    private int googleRequestCode = 8;









    /**
     * setTitle("") clears the window title, and both social helpers are built with this activity
     * as their context; the view lookups rely on setContentView having run.
     */
    private void initViews() {

        context = this;
        setTitle("");

        userSession = new AppPreferences(context);



        loginButton = findViewById(R.id.buttonLogin);
        headerText = findViewById(R.id.textViewHeader);
        registerText = findViewById(R.id.textViewRegister);
        forgetPasswordText = findViewById(R.id.textViewForgetPassword);
        dialogBackground = findViewById(R.id.linearLayoutDialogBackground);
        checkBoxContainer = findViewById(R.id.linearLayoutCheckBox);
        rememberMeBox = findViewById(R.id.checkBoxRememberMe);
        userNameInput = findViewById(R.id.editTextUserName);
        passwordInput = findViewById(R.id.editTextPassword);
        apiClient = new ApiRequester(context);
        googleSignInHelper=new GooglePlusLogin(context);
        facebookLoginImage = findViewById(R.id.imageViewLoginUsingFacebook);
        googleLoginImage = findViewById(R.id.imageViewLoginUsingGoogle);
        facebookLoginHelper = new FacebookLogin(context);




    }




    /**
     * For a password login the caller passes "0" as socialMediaId with ApiConstants.DEFAULT;
     * social logins pass empty username and password with the provider id. The parameters are
     * final because the response callback reads them.
     */
    private void sendLoginRequest(final String userName, final String password, final String socialMediaId, final String loginType) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put(ApiConstants.LANGUAGE_KEY,  userSession.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC )? ApiConstants.LANG_AR: ApiConstants.LANG_EN);
        parameters.put(ApiConstants.ACTION_KEY, ApiConstants.LOGIN);
        parameters.put(ApiConstants.LOGIN_TYPE, loginType);
        parameters.put(ApiConstants.SOCIAL_MEDIA_ID, socialMediaId);
        parameters.put(ApiConstants.USERNAME, userName);
        parameters.put(ApiConstants.PASSWORD, password);


        // The Settings.Secure ANDROID_ID is sent so the server receives a per-device identifier
        // with each login.
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        parameters.put(ApiConstants.DEVICE_ID, androidId);



        String url = ApiConstants.API_URL;


        apiClient.postWithDialog(url, parameters, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // The social id and login type are stored as soon as a reply arrives, before its
                // body is examined, so they are kept even when the body holds no user data.
                userSession.setSocialMediaId(socialMediaId);
                userSession.setLoginType(loginType);
                // The remember-me state is read when the reply arrives, not when the request was
                // sent.
                processLoginResponse(response,userName,password,rememberMeBox.isChecked());

            }

            @Override
            public void onError(String error) {

            }
        },tag);


    }



    /**
     * Every session write below sits inside the top-level "data" check, so a reply without "data"
     * changes nothing beyond "url", shows no toast and leaves the dialog open. Any exception, such
     * as malformed JSON or a privilege entry missing "authorized", opens ErrorDialog, and values
     * stored before the failure are kept.
     */
    private void processLoginResponse(String response,String username,String password,boolean rememberMe){
        try {
            JSONObject json = new JSONObject(response);

            // The image url sits at the top level, outside "data", so it is stored even when no
            // user data follows.
            if (json.has("url") ){
                String imageUrl = json.getString("url");
                userSession.setImageUrl(imageUrl);


            }

            if (json.has("data") ) {
                JSONObject userJson = json.getJSONObject("data");
                if (userJson.has("id")){
                    userSession.setId(userJson.getString("id"));

                }
                if (userJson.has("uname")){
                    userSession.setName(userJson.getString("uname"));
                }
                if (userJson.has("email")){
                    userSession.setEmail(userJson.getString("email"));
                }

                if (userJson.has("avatar")){
                    userSession.setImagePath(userJson.getString("avatar"));
                }
                if (userJson.has("utype")){
                    userSession.setUserType(userJson.getString("utype"));
                }
                if (userJson.has("birthday")){
                    userSession.setBirthday(userJson.getString("birthday"));
                }

                if (userJson.has("country")){
                    if (userJson.get("country") != null)
                        userSession.setCountry(userJson.getString("country"));

                }
                if (userJson.has("shcountry")){
                    userSession.setShortCountry(userJson.getString("shcountry"));
                }
                if (userJson.has("gender")){
                    userSession.setGender(userJson.getString("gender"));
                }

                if (userJson.has("isgift")){

                    // Only the string "1" (case-insensitive) counts as having a gift; any other
                    // value stores false.
                    userSession.setHaveGift(userJson.getString("isgift").equalsIgnoreCase("1")?true:false);
                }
                if (userJson.has("purchases")){
                    // Concatenating with "" turns a numeric or string value into text, so 12 is
                    // stored as "12".
                    userSession.setPurchases(""+userJson.get("purchases"));
                }
                if (userJson.has("pkgsdays")){
                    userSession.setPkgsDays(""+userJson.get("pkgsdays"));
                }
                if (userJson.has("storiescnt")){
                    userSession.setMyStoreCount(""+userJson.get("storiescnt"));
                }
                if (userJson.has("gamescnt")){
                    userSession.setMyGameCount(""+userJson.get("gamescnt"));
                }
                if (userJson.has("videoscnt")){
                    userSession.setMyVideoCount(""+userJson.get("videoscnt"));
                }
                if (userJson.has("subscriberscnt")){
                    userSession.setMySubscriptionCount(""+userJson.get("subscriberscnt"));
                }
                if (userJson.has("wishlistcnt")){
                    userSession.setMyWishlistCount(""+userJson.get("wishlistcnt"));

                }
                // These are the values the caller passed in, so social logins store empty strings
                // here.
                userSession.setUsername(username);
                userSession.setPassword(password);
                if (userJson.has("privilege")){
                    // Each privilege is a nested object holding a boolean "authorized". A
                    // privilege key that is absent leaves its stored flag unchanged. "notif" and
                    // "notifications" feed two different settings.
                    JSONObject privilegeJson = userJson.getJSONObject("privilege");
                  if( privilegeJson.has("sldshow")){
                      JSONObject sldshowJson = privilegeJson.getJSONObject("sldshow");
                      boolean authorized =sldshowJson.getBoolean("authorized");
                      userSession.setSlideshow(authorized);
                  }
                    if ( privilegeJson.has("notif")) {
                        JSONObject notificationsJson = privilegeJson.getJSONObject("notif");
                        boolean authorized =notificationsJson.getBoolean("authorized");
                        userSession.setNotifications(authorized);
                    }
                    if ( privilegeJson.has("quesn")) {
                        JSONObject quesnJson = privilegeJson.getJSONObject("quesn");
                        boolean authorized =quesnJson.getBoolean("authorized");
                        userSession.setQuestions(authorized);
                    }
                    if (privilegeJson.has("contact")) {
                        JSONObject contactJson = privilegeJson.getJSONObject("contact");
                        boolean authorized =contactJson.getBoolean("authorized");
                        userSession.setContact(authorized);
                    }
                    if (privilegeJson.has("about") ) {
                        JSONObject aboutJson = privilegeJson.getJSONObject("about");
                        boolean authorized =aboutJson.getBoolean("authorized");
                        userSession.setAbout(authorized);
                    }
                    if ( privilegeJson.has("term")) {
                        JSONObject termJson = privilegeJson.getJSONObject("term");
                        boolean authorized =termJson.getBoolean("authorized");
                        userSession.setTerm(authorized);
                    }
                    if (privilegeJson.has("policy")) {
                        JSONObject policyJson = privilegeJson.getJSONObject("policy");
                        boolean authorized =policyJson.getBoolean("authorized");
                        userSession.setPolicy(authorized);
                    }
                    if ( privilegeJson.has("help")) {
                        JSONObject helpJson = privilegeJson.getJSONObject("help");
                        boolean authorized =helpJson.getBoolean("authorized");
                        userSession.setHelp(authorized);

                    }
                    if ( privilegeJson.has("play")) {
                        JSONObject playJson = privilegeJson.getJSONObject("play");
                        boolean authorized =playJson.getBoolean("authorized");
                        userSession.setCanPlay(authorized);

                    }
                    if ( privilegeJson.has("advertising")) {
                        JSONObject advertisingJson = privilegeJson.getJSONObject("advertising");
                        boolean authorized =advertisingJson.getBoolean("authorized");
                        userSession.setViewAdPrivilege(authorized);
                    }
                    if ( privilegeJson.has("comments")) {
                        JSONObject commentsJson = privilegeJson.getJSONObject("comments");
                        boolean authorized =commentsJson.getBoolean("authorized");
                        userSession.setCanComment(authorized);

                    }
                    if ( privilegeJson.has("myfavorites")) {
                        JSONObject myfavoritesJson = privilegeJson.getJSONObject("myfavorites");
                        boolean authorized =myfavoritesJson.getBoolean("authorized");
                        userSession.setCanMyFavorites(authorized);
                    }
                    if ( privilegeJson.has("notifications")) {
                        JSONObject notificationsJson = privilegeJson.getJSONObject("notifications");
                        boolean authorized =notificationsJson.getBoolean("authorized");
                        userSession.setCanSendNotifications(authorized);
                    }
                    if ( privilegeJson.has("rate")) {
                        JSONObject rateJson = privilegeJson.getJSONObject("rate");
                        boolean authorized =rateJson.getBoolean("authorized");
                        userSession.setCanRate(authorized);
                    }
                    if ( privilegeJson.has("like")) {
                        JSONObject likeJson = privilegeJson.getJSONObject("like");
                        boolean authorized =likeJson.getBoolean("authorized");
                        userSession.setCanLike(authorized);
                    }
                    if ( privilegeJson.has("share")) {
                        JSONObject shareJson = privilegeJson.getJSONObject("share");
                        boolean authorized =shareJson.getBoolean("authorized");
                        userSession.setCanShare(authorized);
                    }


                }

                if (userJson.has("wishlist")) {
                    JSONObject wishlistJson = userJson.getJSONObject("wishlist");
                    // The whole wishlist object is stored as its JSON text, alongside the
                    // per-category lists below.
                    userSession.setWishList(""+wishlistJson);
                    if (wishlistJson.has("stories")){
                        userSession.setWishListStore(wishlistJson.getString("stories"));
                        // Each category holds ids separated by "|". The count is the number of
                        // pieces, unless the first piece is "0" or empty: "12|40|7" gives "3",
                        // while "0" and "" both give "0", since splitting "" yields one empty
                        // piece.
                        String [] list = wishlistJson.getString("stories").split("\\|");

                        String  count = list[0].equalsIgnoreCase("0")||list[0].isEmpty()?"0":""+list.length;


                        userSession.setWishListStoreCount(count);


                    }
                    if (wishlistJson.has("games")){
                        userSession.setWishListGames(wishlistJson.getString("games"));
                        String [] list = wishlistJson.getString("games").split("\\|");

                        String  count = list[0].equalsIgnoreCase("0")||list[0].isEmpty()?"0":""+list.length;


                        userSession.setWishListGamesCount(count);


                    }
                    if (wishlistJson.has("videos")){
                        userSession.setWishListVideo(wishlistJson.getString("videos"));
                        String [] list = wishlistJson.getString("videos").split("\\|");

                        String  count = list[0].equalsIgnoreCase("0")||list[0].isEmpty()?"0":""+list.length;


                        userSession.setWishListVideoCount(count);

                    }


                }

                // With remember-me the login is kept and the temporary flag cleared; without it
                // the temporary flag is set, so the two flags are always stored as opposites.
                userSession.setLogin(rememberMe);
                if (rememberMe){
                    userSession.setTempLogin(false);
                }
                else {
                    userSession.setTempLogin(true);
                }
                Toast.makeText(context,
                        getResources().getString(R.string.successfully_login_welcome)
                                + " " + userSession.getName()
                        ,Toast.LENGTH_LONG).show();
                // The result code must be set before finish() so the caller receives it.
                setResult(loginResultCode);
                finish();
            }

        }catch (Exception ex){
            startActivity(new Intent(context, ErrorDialog.class));
        }



    }


    private void applyTextStyles() {

        FontUtils.applyFont(context, forgetPasswordText);
        FontUtils.applyFont(context, registerText);
        FontUtils.applyFont(context, headerText);

    }



    private void bindListeners() {

        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // The register path returns result code 4 with loadSelector = 1 instead of a login
                // result, leaving the caller to open registration.
                returnIntent.putExtra("loadSelector",1);
                setResult(registerResultCode,returnIntent);
                finish();


            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });
        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent forgetPasswordIntent = new Intent(context,ForgetPasswordDialog.class);
                startActivity(forgetPasswordIntent);
                finish();
            }
        });
        // Any touch event on the background, including the first press, closes the dialog;
        // returning false leaves the event unconsumed.
        dialogBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return false;
            }
        });
        checkBoxContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the container toggles the checkbox, so the whole row acts as its touch
                // target.
                rememberMeBox.setChecked(rememberMeBox.isChecked()?false:true);
            }
        });
        facebookLoginImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInWithFacebook();
            }
        });
        googleLoginImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInWithGoogle();
            }
        });


    }



    private void submitLogin(){
        // Username and password are both validated before sending; && skips the password check
        // when the username fails.
        if (NumberFormatter.validateUserName(context,userNameInput)&&NumberFormatter.validatePassword(context,passwordInput,null))
            sendLoginRequest(userNameInput.getText().toString(),passwordInput.getText().toString(),"0", ApiConstants.DEFAULT);




    }


    private void signInWithGoogle() {
        googleSignInHelper.signIn(new GooglePlusLogin.GoogleSignInCallback() {
            @Override
            public void onSignInSuccess(GoogleSignInAccount account) {
                handleGoogleAccount(account);

            }

            @Override
            public void onSignInError(String error) {

                // A failed Google sign-in only shows a toast and leaves the dialog open for
                // another attempt.
                Toast.makeText(context,
                        getResources().getString(R.string.login_invalid_please_login_other_ones),
                        Toast.LENGTH_LONG).show();
            }
        });


    }

    private void signInWithFacebook() {
        facebookLoginHelper.login(new FacebookLogin.FacebookLoginCallback() {
            @Override
            public void onUserData(JSONObject userData) {

                handleFacebookAccount(userData);
            }
        });


    }

    /**
     * Only the Google account id reaches the server, as the social id with ApiConstants.GOOGLE; a
     * null account shows the invalid-login toast instead.
     */
    void handleGoogleAccount(GoogleSignInAccount acct){
        if (acct != null) {
            String personName = acct.getDisplayName();
            String personGivenName = acct.getGivenName();
            String personFamilyName = acct.getFamilyName();
            String personEmail = acct.getEmail();
            String personId = acct.getId();


            sendLoginRequest("","",personId,ApiConstants.GOOGLE);

        }
        else {
            Toast.makeText(context,
                    getResources().getString(R.string.login_invalid_please_login_other_ones),
                    Toast.LENGTH_LONG).show();
        }
    }
    /**
     * A Facebook payload is usable only when it carries "id", which becomes the social id with
     * ApiConstants.FCB. Without it a toast is shown, and exceptions while reading it are caught
     * here.
     */
    void handleFacebookAccount(JSONObject userData){
        try{
            if(userData.has("id"))
                sendLoginRequest("","",userData.getString("id"),ApiConstants.FCB);
            else {
                Toast.makeText(context,
                        getResources().getString(R.string.login_invalid_please_login_other_ones),
                        Toast.LENGTH_LONG).show();
            }


        }catch (Exception ex){}
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with the Google request code go to GooglePlusLogin; every other result,
        // including ones from unrelated activities, is handed to FacebookLogin.
        if (requestCode == googleRequestCode) {
           GooglePlusLogin.onActivityResult(requestCode,resultCode,data);
        }

        else {
            FacebookLogin.onActivityResult( requestCode, resultCode, data);
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog);


        // The transparent window background gives the activity its dialog look over the previous
        // screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(
                getResources().getColor(R.color.transparent_color)));

        initViews();
        bindListeners();
        applyTextStyles();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
