/*
 * Shows a fading splash image, then after a fixed delay signs in with either the stored account or
 * a default one, copies the server's profile, privileges and wishlist into AppPreferences, and
 * opens DescriptionScreenActivity. onCreate runs initViews before scheduleNavigation because the
 * delayed task relies on the session, the request helper and the API URL that initViews sets. The
 * delayed Runnable calls fetchSplashData, whose success callback hands the raw response text to
 * applyUserData. Every response outcome, whether a request error, a parse failure or a reply
 * without "data", ends by starting DescriptionScreenActivity and finishing this activity.
 */
package com.lornevia.lornevia.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.description_screen.DescriptionScreenActivity;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.cache.ApiRequester;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;
import com.lornevia.lornevia.public_package.screens.BaseActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity
{
    private ImageView splashImage;
    /**
     * Label passed along with the sign-in request in fetchSplashData.
     */
    private String tag = "SplashActivity";
    Context context;
    /**
     * Created in initViews; read for login state and credentials, then written with each field
     * found in the sign-in response.
     */
    AppPreferences session;
    // The navigation delay is posted here, so it can be dropped when the screen is destroyed.
    private final Handler handler = new Handler();

    /**
     * Wrapping the base context routes this activity's layout inflation through ViewPump and its
     * interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public void setFullScreen()
    {
        try {
            // Below API 16 the window fullscreen flag is used; from API 16 on,
            // SYSTEM_UI_FLAG_FULLSCREEN on the decor view hides the status bar instead. Any
            // exception from either call is swallowed, so onCreate carries on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            else
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }catch(Exception e){

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.activity_splash);
        // Sets the window animation style used when this activity's window appears and leaves.
        getWindow().getAttributes().windowAnimations = R.style.windows_animation;
        // Must run before scheduleNavigation: that method uses splashImage, and the delayed task
        // uses session, cache and ApiConstants.apiUrl, all set here.
        initViews();
        scheduleNavigation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    void initViews() {


        context = SplashActivity.this;
        session = new AppPreferences(context);
        // One native value serves both as ApiConstants.apiUrl, the target that fetchSplashData
        // posts to, and as the stored main URL.
        ApiConstants.apiUrl = stringFromJNI();
        ApiConstants.setApiUrl(ApiConstants.apiUrl);
        // The string concatenation turns a null result into the text "null" rather than storing
        // null.
        session.setMainUrl(""+stringFromJNI());

        splashImage = findViewById(R.id.imageViewSplash);
        // Assigned here because fetchSplashData posts through it.
        cache = new ApiRequester(context);
    }

    private void scheduleNavigation() {

        Animation fadeInAnimation= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        // 1500 ms overrides whatever duration the fade_in resource declares.
        fadeInAnimation.setDuration(1500);
        splashImage.startAnimation(fadeInAnimation);


        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Login state is read when the task runs, 3 s after onCreate, not when it is
                // scheduled.
                if(session.isLoggedIn()) {
                    // Stored credentials
                    fetchSplashData(session.getUsername(),session.getPassword(),session.getSocialMediaId(),session.getLoginType());
                } else {
                    // Default credentials
                    fetchSplashData(ApiConstants.DEFAULT_EMAIL,ApiConstants.DEFAULT_PASSWORD,"",ApiConstants.DEFAULT_LOGIN_TYPE);
                }
            }
        };
        // With a 3000 ms delay the 1500 ms fade has finished 1.5 s before the sign-in request
        // starts.
        handler.postDelayed(runnable,3000);
}

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler, so the queued
        // task cannot start a request or a new screen after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }



    /**
     * Builds the form parameters from the given credentials plus app, device and Android ID
     * values, and posts them to ApiConstants.apiUrl; socialMediaId is "" for the default account.
     */
    private void fetchSplashData(final String email, final String password, final String socialMediaId, final String loginType) {

        HashMap<String,String> params = new HashMap<>();
        // The app type follows the stored language: a language equal to VARIANT_DEFAULT, ignoring
        // case, gives APP_TYPE_DEFAULT, and any other value gives APP_TYPE_ALTERNATE.
        String appType=(session.getLanguage()).equalsIgnoreCase(ApiConstants.VARIANT_DEFAULT) ? ApiConstants.APP_TYPE_DEFAULT : ApiConstants.APP_TYPE_ALTERNATE;
        params.put(ApiConstants.PARAM_APP_TYPE, appType);
        params.put(ApiConstants.PARAM_DEVICE_TYPE, ApiConstants.DEVICE_TYPE);
        params.put(ApiConstants.PARAM_LOGIN_TYPE, loginType);
        params.put(ApiConstants.PARAM_SOCIAL_ID, socialMediaId);
        params.put(ApiConstants.PARAM_EMAIL, email);
        params.put(ApiConstants.PARAM_PASSWORD, password);
        // ANDROID_ID is the per-device identifier from Settings.Secure, sent with every sign-in.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        params.put(ApiConstants.PARAM_ANDROID_ID, androidId);

        cache.postWithDialog(ApiConstants.apiUrl, params, new ApiRequester.ApiResponseCallback() {

            @Override
            public void onSuccess(String response) {
                // Stored before parsing, so it stays saved even if applyUserData later fails on
                // the response.
                session.setSocialMediaId(socialMediaId);
                applyUserData(response,email,password);
            }

            @Override
            public void onError(String response) {

                // On error the session is left untouched and the app moves on to the same next
                // screen as on success.
                Intent intent = new Intent(SplashActivity.this, DescriptionScreenActivity.class);
                startActivity(intent);
                finish();
            }
        }, tag);
    }

    /**
     * Every key is optional: an absent key leaves the previously stored value as it was. Any
     * exception, from bad JSON or a wrongly typed field, jumps to the catch; values already
     * written before it stay written, and the next screen still opens.
     */
    private void applyUserData(String response, String email, String password) {
        try {

            JSONObject responseObject = new JSONObject(response);

            // App URL
            if (responseObject.has("url")) {
                String appURL = responseObject.getString("url");
                session.setImageUrl(appURL);
            }

            // Without "data" only the url above is stored, and setFirstEnterApp is not called.
            if (responseObject.has("data")) {

                JSONObject dataObject = responseObject.getJSONObject("data");

                if (dataObject.has("id"))
                {
                    session.setId(dataObject.getString("id"));
                }

                // User name
                if (dataObject.has("uname")) {
                    session.setName(dataObject.getString("uname"));
                }
                // Email
                if (dataObject.has("email")) {
                    session.setEmail(dataObject.getString("email"));
                }
                // Avatar
                if (dataObject.has("avatar")) {
                    session.setImagePath(dataObject.getString("avatar"));
                }
                // User Type
                if (dataObject.has("utype")) {
                    session.setUserType(dataObject.getString("utype"));
                }
                // DOB
                if (dataObject.has("birthday")) {
                    session.setBirthday(dataObject.getString("birthday"));
                }
                // Country
                if (dataObject.has("country")) {
                    session.setCountry(dataObject.getString("country"));
                }
                // Country ShortName
                if (dataObject.has("shcountry")) {
                    session.setShortCountry(dataObject.getString("shcountry"));
                }
                // isGift
                if (dataObject.has("isgift"))
                {
                    String isGift=dataObject.getString("isgift");
                    // Only "1" counts as having a gift; "0", "true" or any other text gives false.
                    session.setHaveGift((isGift.equalsIgnoreCase("1")));
                }

                // Purchase count
                if (dataObject.has("purchases")) {
                    // Concatenating get() accepts a number or a string alike: 4 becomes "4", and a
                    // JSON null becomes "null".
                    session.setPurchases(""+dataObject.get("purchases"));
                }

                // Package days
                if (dataObject.has("pkgsdays")) {
                    session.setPkgsDays(""+dataObject.get("pkgsdays"));
                }

                // Stories Count
                if (dataObject.has("storiescnt")) {
                    session.setMyStoreCount(""+dataObject.get("storiescnt"));
                }

                // Games Count
                if (dataObject.has("gamescnt")) {
                    session.setMyGameCount(""+dataObject.get("gamescnt"));
                }

                // Videos Count
                if (dataObject.has("videoscnt")) {
                    session.setMyVideoCount(""+dataObject.get("videoscnt"));
                }

                // Subscribers Count
                if (dataObject.has("subscriberscnt")) {
                    session.setMySubscriptionCount(""+dataObject.get("subscriberscnt"));
                }

                // Wishlist Count
                if (dataObject.has("wishlistcnt")) {
                    session.setMyWishlistCount(""+dataObject.get("wishlistcnt"));
                }

                // Email
                session.setUsername(email);

                // Password
                session.setPassword(password);

                // Each privilege is a nested object whose boolean "authorized" is required; if it
                // is missing or not boolean, the exception skips every later privilege, the
                // wishlist and setFirstEnterApp, but the next screen still opens.
                if (dataObject.has("privilege")) {
                    JSONObject privilegeObject = dataObject.getJSONObject("privilege");

                    // Slideshow
                    if (privilegeObject.has("sldshow")) {
                        JSONObject sliderObject = privilegeObject.getJSONObject("sldshow");
                        boolean auth = sliderObject.getBoolean("authorized");
                        session.setSlideshow(auth);
                    }
                    // Notification
                    if (privilegeObject.has("notif")) {
                        JSONObject noteObject = privilegeObject.getJSONObject("notif");
                        boolean auth = noteObject.getBoolean("authorized");
                        session.setNotifications(auth);
                    }

                    // Questions
                    if (privilegeObject.has("quesn")) {
                        JSONObject queObject = privilegeObject.getJSONObject("quesn");
                        boolean auth = queObject.getBoolean("authorized");
                        session.setQuestions(auth);
                    }

                    // Contact Us
                    if (privilegeObject.has("contact")) {
                        JSONObject contactObject = privilegeObject.getJSONObject("contact");
                        boolean auth = contactObject.getBoolean("authorized");
                        session.setContact(auth);
                    }

                    // About
                    if (privilegeObject.has("about")) {
                        JSONObject aboutObject = privilegeObject.getJSONObject("about");
                        boolean auth = aboutObject.getBoolean("authorized");
                        session.setAbout(auth);
                    }

                    // Terms
                    if (privilegeObject.has("term")) {
                        JSONObject termObject = privilegeObject.getJSONObject("term");
                        boolean auth = termObject.getBoolean("authorized");
                        session.setTerm(auth);
                    }

                    // Policy
                    if (privilegeObject.has("policy")) {
                        JSONObject policyObject = privilegeObject.getJSONObject("policy");
                        boolean auth = policyObject.getBoolean("authorized");
                        session.setPolicy(auth);
                    }

                    // Help
                    if (privilegeObject.has("help")) {
                        JSONObject helpObject = privilegeObject.getJSONObject("help");
                        boolean auth = helpObject.getBoolean("authorized");
                        session.setHelp(auth);
                    }

                    // Play
                    if (privilegeObject.has("play")) {
                        JSONObject playObject = privilegeObject.getJSONObject("play");
                        boolean auth = playObject.getBoolean("authorized");
                        session.setCanPlay(auth);
                    }

                    // Advertisement
                    if (privilegeObject.has("advertising")) {
                        JSONObject adObject = privilegeObject.getJSONObject("advertising");
                        boolean auth = adObject.getBoolean("authorized");
                        session.setViewAdPrivilege(auth);
                    }

                    if (privilegeObject.has("comments")) {
                        JSONObject commentObject = privilegeObject.getJSONObject("comments");
                        boolean auth = commentObject.getBoolean("authorized");
                        session.setCanComment(auth);
                    }
                    if (privilegeObject.has("myfavorites")) {
                        JSONObject favoritesObject = privilegeObject.getJSONObject("myfavorites");
                        boolean auth = favoritesObject.getBoolean("authorized");
                        session.setCanMyFavorites(auth);
                    }
                    if (privilegeObject.has("notifications")) {
                        JSONObject notificationsObject = privilegeObject.getJSONObject("notifications");
                        boolean auth = notificationsObject.getBoolean("authorized");
                        session.setCanSendNotifications(auth);
                    }
                    if (privilegeObject.has("rate")) {
                        JSONObject rateObject = privilegeObject.getJSONObject("rate");
                        boolean auth = rateObject.getBoolean("authorized");
                        session.setCanRate(auth);
                    }
                    if (privilegeObject.has("like")) {
                        JSONObject likesObject = privilegeObject.getJSONObject("like");
                        boolean auth = likesObject.getBoolean("authorized");
                        session.setCanLike(auth);
                    }
                    if (privilegeObject.has("share")) {
                        JSONObject shareObject = privilegeObject.getJSONObject("share");
                        boolean auth = shareObject.getBoolean("authorized");
                        session.setCanShare(auth);
                    }
                }

                if (dataObject.has("wishlist"))
                {
                    JSONObject wishListObject = dataObject.getJSONObject("wishlist");
                    // Saves the whole wishlist object as its JSON text, next to the per-type lists
                    // below.
                    session.setWishList(""+wishListObject);

                    if(wishListObject.has("stories"))
                    {
                        session.setWishListStore(wishListObject.getString("stories"));
                        // The pipe is escaped because split takes a regular expression; Java's
                        // split also drops trailing empty pieces.
                        String[] storiesArray=wishListObject.getString("stories").split("\\|");
                        // An empty wishlist ("" or the server's "0") counts 0, not 1.
                        String storiesCount=storiesArray[0].matches("0?")?"0":""+storiesArray.length;
                        session.setWishListStoreCount(storiesCount);
                    }

                    if(wishListObject.has("games"))
                    {
                        session.setWishListGames(wishListObject.getString("games"));
                        String[] gamesArray=wishListObject.getString("games").split("\\|");
                        // Worked example: "12|15|20" splits into three ids and stores "3", "7"
                        // stores "1", and both "" and "0" match "0?" and store "0".
                        String gamesCount=gamesArray[0].matches("0?")?"0":""+gamesArray.length;
                        session.setWishListGamesCount(gamesCount);
                    }

                    if(wishListObject.has("videos"))
                    {
                        session.setWishListVideo(wishListObject.getString("videos"));
                        String[] videosArray=wishListObject.getString("videos").split("\\|");
                        String videosCount=videosArray[0].matches("0?")?"0":""+videosArray.length;
                        session.setWishListVideoCount(videosCount);
                    }
                }

                // Reached only when everything under "data" parsed without an exception.
                session.setFirstEnterApp(false);
                openDescriptionScreen();
            } else {
                openDescriptionScreen();
            }

        } catch (Exception e) {
            openDescriptionScreen();
        }
    }

    /**
     * Calling finish after starting the next screen takes the splash off the back stack, so Back
     * does not return to it.
     */
    private void openDescriptionScreen() {

        Intent intent = new Intent(SplashActivity.this, DescriptionScreenActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Implemented in native-lib; its result becomes the API URL in initViews.
     */
    public native String stringFromJNI();

    // Used to load the 'native-lib' library on application startup.
    static {
        // A static initializer runs when the class is initialized, before any instance exists, so
        // the library is loaded before initViews calls stringFromJNI.
        System.loadLibrary("native-lib");
    }
}
