/*
 * Hosts every page of the app in one fragment container, together with a header (search, gift,
 * notifications, help, user), a side drawer, a language panel and an image slider. onCreate calls
 * initViews, setupLanguageAndContent and bindListeners in that order. The first stores most views
 * in static fields, which is what lets other classes call the static methods such as changePage,
 * refreshHeaderIcons and the loading helpers, but only after onCreate has run. changePage turns a
 * page number from 0 to 18 into a fresh fragment plus matching tab, slider and drawer state, and
 * records it in currentPage, which the language switch, search box, configuration handling and
 * search page read. Server calls go through ApiRequester to BASE_URL with an action key, and their
 * JSON replies become slider images, the notification badge, result dialogs or stored preferences.
 */
package com.lornevia.lornevia.home.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.lornevia.lornevia.R;
import com.lornevia.lornevia.aboutus.AboutUsFragment;
import com.lornevia.lornevia.games2.MyStoresFragment;
import com.lornevia.lornevia.games2.MySubscriptionFragment;
import com.lornevia.lornevia.games2.MyVideoFragment;
import com.lornevia.lornevia.games2.WishlistFragment;
import com.lornevia.lornevia.games.GamesFragment;
import com.lornevia.lornevia.store.fragment.StoresFragment;
import com.lornevia.lornevia.video.HomeVideoFragment;
import com.lornevia.lornevia.contact.ContactUsFragment;
import com.lornevia.lornevia.dialog.LoginDialog;
import com.lornevia.lornevia.dialog.MyProfileDialog;
import com.lornevia.lornevia.dialog.result.ErrorDialog;
import com.lornevia.lornevia.dialog.result.SuccessDialog;
import com.lornevia.lornevia.help.HelpFragment;
import com.lornevia.lornevia.home.feed.HomeFragment;
import com.lornevia.lornevia.notification.NotificationFragment;
import com.lornevia.lornevia.post_details.PostDetailsFragment;
import com.lornevia.lornevia.privacy.PrivacyPolicyFragment;
import com.lornevia.lornevia.public_package.MyApplication;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.cache.ApiRequester;
import com.lornevia.lornevia.public_package.screens.BaseActivity;
import com.lornevia.lornevia.public_package.h.FacebookLogin;
import com.lornevia.lornevia.public_package.h.GooglePlusLogin;
import com.lornevia.lornevia.public_package.format.NumberFormatter;
import com.lornevia.lornevia.questions.QuestionsFragment;
import com.lornevia.lornevia.register.RegisterFragment;
import com.lornevia.lornevia.search.SearchFragment;
import com.lornevia.lornevia.terms.TermsFragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements ViewPagerEx.OnPageChangeListener, com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener {

    /**
     * Shown alongside the language panel only while the slider frame is visible, and hidden
     * otherwise.
     */
    View languageDialogView;
    /**
     * Static so showSlideLoading and hideSlideLoading can be called without an activity reference.
     */
    static FrameLayout sliderLoadingFrame;
    LinearLayout searchLayout;
    FrameLayout englishLanguageFrame;
    FrameLayout arabicLanguageFrame;
    ImageView userImage;
    ImageView englishImage;
    ImageView arabicImage;
    /**
     * Static header icons that refreshHeaderIcons swaps between their coloured and gray drawables.
     */
    static ImageView giftImage;
    static ImageView notificationImage;

    static ImageView helpImage;
    static LinearLayout helpLayout;
    /**
     * Cleared and refilled by setupSlider on each slider response; the two arrow images step it
     * forwards and backwards.
     */
    static SliderLayout slider;
    ImageView languageDialogImage;
    /**
     * Gift-code panel. The gift icon toggles it, and the cancel button, a tap on the root layout,
     * handleBackState and the back key close it.
     */
    static LinearLayout freeGiftLayout;
    static LinearLayout giftLayout;
    /**
     * Full-screen loading overlay driven by showLoading and hideLoading.
     */
    static LinearLayout loadingLayout;
    /**
     * Language picker panel, also closed by every drawer entry that changes page and on any
     * configuration change.
     */
    static LinearLayout languageLayout;
    LinearLayout contactLayout;
    LinearLayout aboutLayout;
    LinearLayout termsLayout;
    LinearLayout privacyLayout;
    LinearLayout questionLayout;

    LinearLayout gamesLayout;
    LinearLayout videoLayout;
    LinearLayout storesLayout;
    LinearLayout outsideLayout;
    LinearLayout notificationLayout;
    Button getGiftButton;
    Button cancelGiftButton;
    EditText giftInput;
    /**
     * changePage shows exactly one of these two tabs: the more tab on pages 8 to 16, the help tab
     * on the others.
     */
    static LinearLayout moreTabLayout;
    static LinearLayout helpTabLayout;

    LinearLayout rootLayout;
    /**
     * Bar holding the home and back buttons; changePage shows it for every page except 0, and
     * showHomeSlide hides it.
     */
    static LinearLayout homeSlideLayout;
    LinearLayout homeLayout;
    LinearLayout backLayout;
    ImageView leftArrow;
    ImageView rightArrow;
    static AutoCompleteTextView searchInput;
    ImageView searchImage;
    ImageView closeSearchImage;
    ImageView arrowImage;

    /**
     * Public and static so other screens can reach it; updateDrawerLock decides whether it may be
     * opened for the current page.
     */
    static public DrawerLayout drawerLayout;
    static ActionBarDrawerToggle drawerToggle;
    /**
     * Cleared in landscape by onConfigurationChanged; changePage and showHomeSlide show the slider
     * frame only while it is true.
     */
    static boolean sliderVisible = true;
    static public FragmentManager fragmentManager;
    /**
     * A transaction can be committed only once, so changePage and openPostDetails begin a new one
     * before every replace.
     */
    private static FragmentTransaction fragmentTransaction;
    /**
     * Id of fragment_place, the single container every page fragment replaces.
     */
    private static int fragmentContainerId;
    /**
     * True only after changePage(0); every other page and openPostDetails set it to false.
     */
    public static boolean homeMode = true;
    static private HomeFragment homeFragment;
    static FrameLayout fragmentPlace;
    static FrameLayout sliderFrame;
    /**
     * Shared by all static request methods; created at the end of initViews, so no request can be
     * sent before that.
     */
    static ApiRequester apiClient;
    /**
     * Holds this activity, assigned in initViews, and used for intents, animations and toasts by
     * the static methods.
     */
    static public Context context;
    boolean initialized = true;
    /**
     * onActivityResult compares the returned result code against these values; 1 and 5 are also
     * the request codes for the login and profile dialogs.
     */
    int loginRequestCode = 1;
    int socialRequestCode = 2;
    int profileRequestCode = 5;
    int loadSelectorRequestCode = 4;
    /**
     * Request code matched in onActivityResult before the result is handed to GooglePlusLogin.
     */
    private int googleSignInRequestCode = 8;
    private static AppCompatActivity activity;
    /**
     * Badge next to the notification icon; it is hidden when the user is not logged in, when the
     * count request fails or when the count is "0".
     */
    private static TextView notificationCountView;
    /**
     * Raw "data" string from the last successful notification-count reply.
     */
    static String notificationCount = "0";

    static String TAG = HomeActivity.class.getSimpleName();


    /**
     * Drawer sections; updateDrawerLock hides all six and then shows at most one for the current
     * page.
     */
    static LinearLayout storeGameLayout;
    static LinearLayout wishlistLayout;
    static LinearLayout packageLayout;
    static LinearLayout categoryLayout;
    static LinearLayout generalLayout;
    static LinearLayout searchListLayout;
    /**
     * Last page number passed to changePage, or 16 after openPostDetails. Read by the language
     * buttons, the search watcher, onConfigurationChanged, onBackPressed and the search page
     * arguments.
     */
    private static int currentPage;
    /**
     * Set for 2000 ms after the first back press at back-stack depth 1; a second press inside that
     * window finishes the activity.
     */
    boolean exitPending = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Facebook SDK is initialised before any view or login code that might use it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
        getWindow().getAttributes().windowAnimations = R.style.windows_animation;
        // initViews must run first because the two calls after it read the static view fields it
        // fills.
        initViews();
        setupLanguageAndContent();
        bindListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hides the soft keyboard of whatever view has focus, then lets the drawer toggle claim
        // the item; any exception falls through to super.
        try {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            if (drawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
        } catch (Exception ex) {
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only permission request 1 skips super; indexing grantResults[0] requires at least one
        // result in the array.
        if (requestCode != 1) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            int grantResult = grantResults[0];
        }
    }

    /**
     * Wires every click, editor and text listener; it depends on initViews having assigned all the
     * view fields.
     */
    void bindListeners() {

        outsideLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();

            }
        });

        // Toggles the language panel. Before showing it, updateSlideVisibility re-reads which
        // optional entries are enabled in preferences.
        languageDialogImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(languageLayout.getVisibility()==View.VISIBLE){

                    languageLayout.setVisibility(View.GONE);
                }else{
                    updateSlideVisibility();
                    languageLayout.setVisibility(View.VISIBLE);

                    if(sliderFrame.getVisibility()==View.VISIBLE){
                        languageDialogView.setVisibility(View.VISIBLE);
                    }else{
                        languageDialogView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The gift panel toggles only when preferences report a pending gift; otherwise the tap
        // does nothing.
        giftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (preferences.hasGift()) {

                    if(freeGiftLayout.getVisibility()==View.VISIBLE){
                        freeGiftLayout.setVisibility(View.GONE);
                    }else{
                        freeGiftLayout.setVisibility(View.VISIBLE);
                    }
                }


            }
        });
        userImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent;
                // A user with neither a temporary nor a full login gets the login dialog (code 1);
                // anyone else gets the profile dialog (code 5).
                if (!preferences.isTempLogin() && !preferences.isLoggedIn()) {
                    intent = new Intent(context, LoginDialog.class);
                    startActivityForResult(intent, loginRequestCode);
                } else {
                    intent = new Intent(context, MyProfileDialog.class);
                    startActivityForResult(intent, profileRequestCode);
                }

            }
        });

        arabicLanguageFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens when Arabic is already selected, so a repeated tap does not
                // restart the activity.
                if (!preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC)) {
                    preferences.setLanguage(ApiConstants.ARABIC);
                    MyApplication.setLocale(context, ApiConstants.LANG_AR);


                    arabicImage.setImageResource(R.drawable.radio_select_arabic_language_icon);
                    englishImage.setImageResource(R.drawable.radio_unselect_english_language_icon);

                    // The activity restarts on the same page. For example, page 9 restarts on 9.
                    // Page 16, the post details page, restarts on 0 because it needs a fragment
                    // from openPostDetails; 0 makes setupLanguageAndContent show the home slide.
                    Intent intent = new Intent(context, HomeActivity.class).putExtra("fragmentPosition",(currentPage!=16)?currentPage:0);
                    startActivity(intent);

                    // Finishing leaves only the relaunched instance, which is built with the new
                    // locale.
                    HomeActivity.this.finish();
                }
            }
        });

        englishLanguageFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the Arabic button, but with the English constants and the English
                // locale value.
                if (!preferences.getLanguage().equalsIgnoreCase(ApiConstants.ENGLISH)) {
                    preferences.setLanguage(ApiConstants.ENGLISH);
                    MyApplication.setLocale(context, ApiConstants.LOCALE_EN_US);

                    arabicImage.setImageResource(R.drawable.radio_unselect_arabic_language_icon);
                    englishImage.setImageResource(R.drawable.radio_select_english_language_icon);

                    Intent intent = new Intent(context, HomeActivity.class).putExtra("fragmentPosition",(currentPage!=16)?currentPage:0);
                    startActivity(intent);
                    HomeActivity.this.finish();
                }
            }
        });

        homeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the whole back stack so the home fragment added next is the only entry,
                // the depth-1 state that onBackPressed treats as home.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                changePage(0);

            }
        });


        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        moreTabLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the language panel, gift panel and any open drawer before opening the
                // drawer again.
                handleBackState();
                // In Arabic the drawer opens from the right edge; in every other language it opens
                // from the left.
                int drawerPosition = preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC) ? Gravity.RIGHT : Gravity.LEFT;


                drawerLayout.openDrawer(drawerPosition);

            }
        });

        // Drawer entries map to fixed page numbers: contact 2, about 3, terms 4, privacy 5,
        // questions 6, help 7, each also hiding the language panel.
        contactLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changePage(2);
                languageLayout.setVisibility(View.GONE);
            }
        });
        aboutLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changePage(3);
                languageLayout.setVisibility(View.GONE);
            }
        });
        termsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changePage(4);
                languageLayout.setVisibility(View.GONE);
            }
        });
        privacyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changePage(5);
                languageLayout.setVisibility(View.GONE);
            }
        });
        questionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changePage(6);
                languageLayout.setVisibility(View.GONE);
            }
        });
        helpLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changePage(7);
                languageLayout.setVisibility(View.GONE);
            }
        });

        // Stores, games and video open pages 8, 9 and 10, which show the more tab and unlock the
        // drawer.
        storesLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changePage(8);
            }
        });

        helpTabLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help tab opens page 7 only when help is enabled in preferences; its icon is
                // grayed out otherwise.
                if(preferences.isHelpEnabled()){
                    changePage(7);
                }
            }
        });
        gamesLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changePage(9);
            }
        });

        videoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changePage(10);
            }
        });

        // A view keeps one click listener, so this replaces the one set on helpLayout above, and a
        // tap now opens page 7 without hiding the language panel.
        helpLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changePage(7);
            }
        });


        rightArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                slider.moveNextPosition();
            }
        });

        leftArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                slider.movePrevPosition();
            }
        });

        cancelGiftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                freeGiftLayout.setVisibility(View.GONE);

            }
        });


        getGiftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gift request is sent only when NumberFormatter.validateNotEmpty accepts the
                // gift input.
                if (NumberFormatter.validateNotEmpty(context, giftInput)) {
                    requestGift();
                }
            }
        });
        // A tap anywhere on the root layout dismisses both overlay panels.
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                freeGiftLayout.setVisibility(View.GONE);
                languageLayout.setVisibility(View.GONE);
            }
        });
        languageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                languageLayout.setVisibility(View.GONE);
            }
        });
        notificationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The notifications page (17) opens only for temporary or full logins, matching
                // the icon colour set in refreshHeaderIcons.
                if (preferences.isTempLogin() || preferences.isLoggedIn()) {
                   changePage(17);
                }
            }
        });
        searchInput.setOnEditorActionListener(new EditText.OnEditorActionListener(){

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so this reads (event non-null and Enter) or IME action
                // Done; either one triggers searchImage's click listener.
                if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    Log.i(TAG, "Enter pressed");
                    searchImage.performClick();
                }
                // Returning false leaves the default editor-action handling in place after the
                // click.
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The close icon hides only when the field is empty; a deletion that leaves text
                // keeps it.
                if (s.length() == 0){
                    closeSearchImage.setVisibility(View.GONE);
                }
                else{
                    // pages without a search list keep the close icon as it is
                    if (currentPage != 2 && currentPage != 3
                            && currentPage != 4
                            && currentPage != 5 && currentPage != 7 && currentPage != 16 && currentPage != 17  ) {
                        closeSearchImage.setVisibility(View.VISIBLE);

                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {


            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Re-derives the header from preferences; it is called during setup, after login results and
     * after user data is parsed. Any exception stops the remaining updates without a message.
     */
    public static void refreshHeaderIcons(Context context) {

        try {
            if (preferences.isSlideshowEnabled()) {

                // Its own try keeps a slider request failure from skipping the icon updates below.
                try {
                    requestSliderImages();
                } catch (Exception ex) {

                }
            }

            if (preferences.isHelpEnabled()) {

                // Enabled help also clears the tab background to transparent.
                helpTabLayout.setBackgroundResource(R.color.transparent_color);
                helpImage.setImageResource(R.drawable.icon_help);

            } else {
                helpImage.setImageResource(R.drawable.icon_help_gray);
            }
            // The notification count is requested only for temporary or full logins; for anyone
            // else the badge is hidden without a request.
            if (preferences.isTempLogin() || preferences.isLoggedIn()) {
                notificationImage.setImageResource(R.drawable.icon_notification);
                requestNotificationCount();
            } else {
                notificationImage.setImageResource(R.drawable.icon_notification_gray);
                notificationCountView.setVisibility(View.GONE);
            }


            if (preferences.hasGift()) {
                giftImage.setImageResource(R.drawable.icon_gift);
                Animation animation = AnimationUtils.loadAnimation(
                        context, R.anim.shaking);
                // 1500 ms replaces whatever duration the shaking animation resource declares.
                animation.setDuration(1500);
                giftImage.startAnimation(animation);


            } else {
                giftImage.setImageResource(R.drawable.icon_gift_gray);
                // clearAnimation stops a shake that an earlier refresh started once the gift is
                // gone.
                giftImage.clearAnimation();

            }


        } catch (Exception ex) {

        }
    }

    /**
     * Returns false when it had to close something (language panel, gift panel or drawer) and true
     * when nothing was open. onBackPressed acts further only on true; changePage and the more tab
     * ignore the result.
     */
    static boolean handleBackState() {
        boolean handled = true;
        // Uses the same edge rule as the more tab, so isDrawerOpen checks the side the drawer was
        // opened from.
        int drawerPosition = preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC) ? Gravity.RIGHT : Gravity.LEFT;

        if (languageLayout.getVisibility() == View.VISIBLE
                || freeGiftLayout.getVisibility() == View.VISIBLE
                || drawerLayout.isDrawerOpen(drawerPosition)) {
            languageLayout.setVisibility(View.GONE);
            freeGiftLayout.setVisibility(View.GONE);
            drawerLayout.closeDrawers();
            handled = false;
        }


        return handled;
    }

    /**
     * Visibility is changed only when it differs, so repeated calls from overlapping requests cost
     * nothing.
     */
    public static void showSlideLoading() {

        if (sliderLoadingFrame.getVisibility() != View.VISIBLE) {
            sliderLoadingFrame.setVisibility(View.VISIBLE);
        }
    }

    public static void hideSlideLoading() {

        if (sliderLoadingFrame.getVisibility() != View.GONE) {
            sliderLoadingFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Same guarded toggle as the slide loading frame, applied to the full loading overlay.
     */
    public static void showLoading() {


        if (loadingLayout.getVisibility() != View.VISIBLE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }


    }

    public static void hideLoading() {

        if (loadingLayout.getVisibility() != View.GONE) {
            loadingLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any rotation or other configuration change closes the language panel.
        languageLayout.setVisibility(View.GONE);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            sliderFrame.setVisibility(View.GONE);
            sliderVisible = false;
        } else {
            // Back in portrait the frame reappears only on page 0, but sliderVisible becomes true
            // either way, so a later changePage(0) shows it.
            if (currentPage == 0) {
                sliderFrame.setVisibility(View.VISIBLE);
            }
            sliderVisible = true;
        }

        String languageToLoad;

        // The match is case-sensitive against the literal "Arabic", unlike the equalsIgnoreCase
        // checks elsewhere; any other value maps to en_US.
        switch (preferences.getLanguage()) {
            case "Arabic":
                languageToLoad = "ar";
                break;
            default:
                languageToLoad = "en_US";
        }
        // The stored language's locale is applied again after every configuration change.
        MyApplication.setLocale(getApplicationContext(), languageToLoad);

    }

    private void initViews() {
        // activity and context are assigned first because the lookups below go through activity.
        activity = HomeActivity.this;
        context = HomeActivity.this;

        drawerLayout = activity.findViewById(R.id.homeShlideDrawerLayout);
        // Passing 0 for both description resources gives the toggle no accessibility strings;
        // syncState aligns its indicator with the drawer's current state.
        drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, 0, 0);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        fragmentPlace = findViewById(R.id.fragment_place);
        sliderLoadingFrame = activity.findViewById(R.id.framLayoutSlideLoading);

        searchInput = activity.findViewById(R.id.editTextSearch);
        searchLayout = activity.findViewById(R.id.linearLayoutSearch);
        slider = findViewById(R.id.slider);
        notificationCountView = findViewById(R.id.textViewNotificationCount);
        arrowImage = findViewById(R.id.imageViewArrawShowSlideHome);
        englishImage = findViewById(R.id.imageViewLanguageEn);
        arabicImage = findViewById(R.id.imageViewLanguageAr);
        languageDialogImage = findViewById(R.id.imageViewShowLanguageDialog);
        giftImage = findViewById(R.id.imageViewGift);
        notificationImage = findViewById(R.id.imageViewNotification);
        helpImage = activity.findViewById(R.id.imageViewHelp);
        languageLayout = findViewById(R.id.linearLayoutLanguage);
        homeSlideLayout = findViewById(R.id.linearLayoutShowHomeSlide);
        freeGiftLayout = findViewById(R.id.linearLayoutFreeGiftDialog);
        giftLayout = findViewById(R.id.linearLayoutGift);

        loadingLayout = findViewById(R.id.linearLoading);
        contactLayout = findViewById(R.id.linearLayoutContactUs);
        aboutLayout = findViewById(R.id.linearLayoutAboutUs);
        termsLayout = findViewById(R.id.linearLayoutTerms);
        privacyLayout = findViewById(R.id.linearLayoutPrivacyPolicy);
        questionLayout = findViewById(R.id.linearLayoutQuestion);
        helpLayout = findViewById(R.id.linearLayoutHelp);

        storeGameLayout = findViewById(R.id.linearSlideStoreGame);
        wishlistLayout = findViewById(R.id.linearSlideMyWishlist);
        packageLayout = findViewById(R.id.linearSlidePackage);
        categoryLayout = findViewById(R.id.linearSlideMyCatigory);
        generalLayout = findViewById(R.id.linearSlideGeneral);
        searchListLayout = findViewById(R.id.linearSlideSearchlist);
        gamesLayout = findViewById(R.id.linearLayoutGames);
        videoLayout = findViewById(R.id.linearLayoutVedio);
        storesLayout = findViewById(R.id.linearLayoutStores);
        rootLayout = findViewById(R.id.linearLayoutRoot);
        moreTabLayout = findViewById(R.id.linearLayoutMoreTab);
        helpTabLayout = findViewById(R.id.linearLayoutHelpTab);
        notificationLayout = findViewById(R.id.linearLayoutNotification);
        homeLayout = findViewById(R.id.linearLayoutShowHome);
        backLayout = findViewById(R.id.linearLayoutBack);
        userImage = findViewById(R.id.imageViewUser);
        closeSearchImage = findViewById(R.id.imageViewCloseOnEdittext);

        languageDialogView = findViewById(R.id.viewLanguageDialog);
        leftArrow = findViewById(R.id.imageViewLeftArrow);
        rightArrow = findViewById(R.id.imageViewRightArrow);
        sliderFrame = findViewById(R.id.frameLayoutSlider);
        englishLanguageFrame = findViewById(R.id.frameLayoutEnglishLanguage);
        arabicLanguageFrame = findViewById(R.id.frameLayoutArabicLanguage);

        searchImage = findViewById(R.id.imageViewSearch);

        getGiftButton = findViewById(R.id.buttonGetTheGift);
        cancelGiftButton = findViewById(R.id.buttonCanselGift);

        giftInput = findViewById(R.id.editTextGift);

        outsideLayout = findViewById(R.id.linearslideOutSide);

        // The shared request client is created last, after all views exist.
        apiClient = new ApiRequester(context);
    }

    /**
     * Applies the saved language to the radio icons, refreshes the header, then builds the first
     * page or pages.
     */
    private void setupLanguageAndContent() {
        if (preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC)) {
            arabicImage.setImageResource(R.drawable.radio_select_arabic_language_icon);
            englishImage.setImageResource(R.drawable.radio_unselect_english_language_icon);

        } else {
            arabicImage.setImageResource(R.drawable.radio_unselect_arabic_language_icon);
            englishImage.setImageResource(R.drawable.radio_select_english_language_icon);
            // The slide arrow is mirrored horizontally for every language other than Arabic.
            arrowImage.setScaleX(-1);
        }


        refreshHeaderIcons(context);

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentContainerId = fragmentPlace.getId();

        Bundle extras = activity.getIntent().getExtras();
        // Home is always added first, so a relaunch to another page leaves it below: with
        // fragmentPosition 9 the back stack becomes home then games, a depth of 2.
        changePage(0);
        if (extras.getInt("fragmentPosition", 0) != 0) {

            int fragmentPosition = extras.getInt("fragmentPosition", 0);
            // A relaunch to a specific page hides the slider frame and skips showHomeSlide.
            sliderFrame.setVisibility(View.GONE);
            changePage(fragmentPosition);
        } else {
            showHomeSlide();

        }


        // This runs last, so with slideshow enabled it sets the slider frame's visibility from
        // orientation alone. Only SCREEN_ORIENTATION_LANDSCAPE hides it; reverse landscape takes
        // the else branch.
        if (preferences.isSlideshowEnabled()) {
            if (getScreenRotationMode() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

                sliderFrame.setVisibility(View.GONE);
            } else {

                sliderFrame.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each optional menu entry is visible exactly when its flag in preferences is set; nothing
     * else changes.
     */
    private void updateSlideVisibility(){


        if(preferences.isAboutEnabled()){
            aboutLayout.setVisibility(View.VISIBLE);
        }else{
            aboutLayout.setVisibility(View.GONE);
        }

        if(preferences.isContactEnabled()){
            contactLayout.setVisibility(View.VISIBLE);
        }else{
            contactLayout.setVisibility(View.GONE);
        }


        if(preferences.isTermEnabled()){
            termsLayout.setVisibility(View.VISIBLE);
        }else{
            termsLayout.setVisibility(View.GONE);
        }

        if(preferences.isPolicyEnabled()){
            privacyLayout.setVisibility(View.VISIBLE);
        }else{
            privacyLayout.setVisibility(View.GONE);
        }

        if(preferences.isQuestionsEnabled()){
            questionLayout.setVisibility(View.VISIBLE);
        }else{
            questionLayout.setVisibility(View.GONE);
        }

        if(preferences.isHelpEnabled()){
            helpLayout.setVisibility(View.VISIBLE);
        }else{
            helpLayout.setVisibility(View.GONE);
        }
    }



 //#################   Update Notification //#######################

    private static void  requestNotificationCount() {
        // Request body: language code, the notification action and the stored user id.
        HashMap<String,String> parms = new HashMap<String, String>();
        parms.put( ApiConstants.LANGUAGE_KEY, (preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC)) ?
                ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        parms.put( ApiConstants.ACTION_KEY, ApiConstants.NOTIFICATION_ACTION);
        parms.put(ApiConstants.USER_TYPE_KEY,preferences.getId());
        String url = ApiConstants.BASE_URL;
        // A successful reply goes to updateNotificationCount; a failed request hides the badge and
        // keeps the old count string.
        apiClient.postWithHomeRefresh(url,parms,
                new ApiRequester.ApiResponseCallback() {
                    @Override
                    public void onSuccess(String result) {

                        updateNotificationCount(result);

                    }
                    @Override
                    public void onError(String result) {
                        notificationCountView.setVisibility(View.GONE);
                    }
                },TAG);
    }



    /**
     * Delegates to parseNotificationCount, which does all the work.
     */
    static void  updateNotificationCount(String response){

        parseNotificationCount(response);
    }




    /**
     *    ################## #*******************#  Handle Silder ###############*******************#
     */

    private static void requestSliderImages() {
        // Request body: language code and the slider action; no user id is sent.
        HashMap<String,String> parms = new HashMap<String, String>();
        parms.put( ApiConstants.LANGUAGE_KEY, (preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC)) ?
                ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        parms.put( ApiConstants.ACTION_KEY, ApiConstants.SLIDER_ACTION);
        String url = ApiConstants.BASE_URL;
        // onError is empty, so a failed request leaves the current slides in place.
        apiClient.postWithDialog(url,parms,
                new ApiRequester.ApiResponseCallback() {
                    @Override
                    public void onSuccess(String result) {

                        handleSliderResponse(result);

                    }
                    @Override
                    public void onError(String result) {
                    }
                },TAG);
    }

    /**
     * Expects {"result":{"error_no":"0"},"url":prefix,"data":[{"image":name},...]}. A missing
     * error_no stays "" and fails the "0" check, so nothing changes. Any exception is swallowed
     * with the same effect.
     */
    private static void parseSliderImages(String response){
        try {
            HashMap<String, String> body;
            String errorNumber="";
            String url="";

            JSONObject jsonObject = new JSONObject(response);

            if(jsonObject.has("result")){

                JSONObject resultJsonObject = jsonObject.getJSONObject("result");

                if(resultJsonObject.has("error_no")){
                    errorNumber = resultJsonObject.getString("error_no");
                }

                if(errorNumber.equalsIgnoreCase("0")) {

                    body = new HashMap<>();
                    if(jsonObject.has("url")){
                        url = jsonObject.getString("url");
                    }

                    if (jsonObject.has("data")) {
                        JSONArray dataJsonArray = jsonObject.getJSONArray("data");



                        for(int index=0;index <dataJsonArray.length();index++ ){
                            JSONObject object = dataJsonArray.getJSONObject(index);
                            if (object.has("image")) {

                                // Each image URL is the top-level "url" prefix followed by the
                                // item's "image" value: prefix "p/" and image "a.jpg" give
                                // "p/a.jpg". A missing prefix leaves the name alone.
                                String imageUrl = url + object.getString("image");

                                // Keys are the array index as a string; an item without "image"
                                // leaves a gap, so indices 0 and 2 can be present without 1.
                                body.put("" +index, imageUrl);
                            }
                        }


                        // The slider is rebuilt only when "data" is present; with "data" as an
                        // empty array it is emptied.
                        setupSlider(body);
                    }
                }
            }
        }catch(Exception ex){

        }
    }

   /**
    * Adds one text slider per map entry, with the key as caption and the value as image URL.
    * HashMap gives no key order, so slides follow the map's iteration order, not the array index.
    */
   static void setupSlider(HashMap<String, String> sliders){

      // Existing slides are removed with slider.removeAllSliders() before the new set is added, so that a refresh
      // does not add duplicates.
      slider.removeAllSliders();

       for (String name : sliders.keySet()) {

           com.daimajia.slider.library.SliderTypes.TextSliderView textSliderView = new com.daimajia.slider.library.SliderTypes.TextSliderView(context);

           textSliderView
                   .description(name)
                   .image(sliders.get(name))
                   .setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.Fit);


           // The Picasso instance is handed to each slide through setPicasso, and the logo
           // drawable is set as placeholder on the load request built here.
           Picasso picasso = Picasso.with(context);
           picasso.load(sliders.get(name)).placeholder(R.drawable.logo_toyor_250).resize(50, 50);

           textSliderView.setPicasso(picasso);

           slider.addSlider(textSliderView);
       }


   }


    /**
     * Delegates to parseSliderImages.
     */
    static  void handleSliderResponse(String response){
        parseSliderImages(response);
    }

    /**
     * Shows SuccessDialog when result.error_no is "0" and ErrorDialog otherwise, both with the
     * text under ApiConstants.ERROR_KEY. Without "result" or "error_no" no dialog appears, and a
     * parse error is swallowed.
     */
    private void showResultDialog( String response){
        try{

            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.has("result")) {


                JSONObject object = jsonObject.getJSONObject("result");
                if(object.has("error_no")){
                    Intent intent;
                    if(object.getString("error_no").equalsIgnoreCase("0")){
                        intent = new Intent(context,SuccessDialog.class);
                        intent.putExtra("text",object.getString(ApiConstants.ERROR_KEY));
                    }else{
                        intent = new Intent(context,ErrorDialog.class);
                        intent.putExtra("text",object.getString(ApiConstants.ERROR_KEY));

                    }

                    context.startActivity(intent);
                }


            }





        }catch (Exception ex){

        }
    }

    /**
     * Reads the count from the top-level "data" only when result.error_no is "0". The badge is
     * hidden for exactly "0" and shown otherwise. A reply without "data" leaves the badge
     * unchanged.
     */
    private static   void parseNotificationCount(String response){

        try {
            String errorNumber="";



            JSONObject responseJsonObject = new JSONObject(response);

            if(responseJsonObject.has("result")){

                JSONObject resultItemObject = responseJsonObject.getJSONObject("result");

                if(resultItemObject.has("error_no")){
                    errorNumber = resultItemObject.getString("error_no");
                }

                if(errorNumber.equalsIgnoreCase("0")) {

                    if (responseJsonObject.has("data")) {

                        notificationCount = responseJsonObject.getString("data");
                        if(notificationCount.equalsIgnoreCase("0")){
                             notificationCountView.setVisibility(View.GONE);
                        }else{
                            notificationCountView.setVisibility(View.VISIBLE);

                            // For data "5" the badge reads "( " + NumberFormatter.formatNumber of
                            // "5" + " )".
                            notificationCountView.setText(("( " + NumberFormatter.formatNumber(context,""+notificationCount) + " )"));

                        }
                    }
                }

            }






        }catch(Exception ex){

        }
    }




    /**
     * Sends the language code, the gift action, the stored user id and the gift code exactly as
     * typed; the reply goes to showResultDialog.
     */
    private void requestGift() {
        HashMap<String, String> parms = new HashMap<String, String>();

        parms.put(ApiConstants.LANGUAGE_KEY, (preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC)) ?
                ApiConstants.LANG_AR : ApiConstants.LANG_EN);

        parms.put(ApiConstants.ACTION_KEY, ApiConstants.GIFT_ACTION);

        parms.put(ApiConstants.USER_TYPE_GIFT_KEY, preferences.getId());

        parms.put(ApiConstants.GIFT_CODE_KEY, giftInput.getText().toString());

        String url = ApiConstants.BASE_URL;

        apiClient.postWithDialog(url, parms,
                new ApiRequester.ApiResponseCallback() {
                    @Override
                    public void onSuccess(String result) {

                        showResultDialog(result);
                    }

                    @Override
                    public void onError(String result) {
                    }
                }, TAG);


    }

    // Scrolls the page shown in fragment_place back to its top, e.g. when the details page opens
    // another post in place.
    public static final HomeScroller homeScroller = new HomeScroller();

    /**
     * Holds no state; it works on the static fragmentPlace, so one shared instance serves every
     * caller.
     */
    public static class HomeScroller {

        /**
         * Does nothing when fragmentPlace is still null, that is, before initViews has run.
         */
        public void scrollToTop() {
            if (fragmentPlace != null) {
                scrollToTop(fragmentPlace);
            }
        }

        // Every scroll container under the given view goes back to its first row.
        private void scrollToTop(View view) {
            // The horizontal offset is kept and only the vertical one is reset. RecyclerView and
            // ListView are not subclasses of these two classes, so their position is left as it
            // is.
            if (view instanceof android.widget.ScrollView || view instanceof androidx.core.widget.NestedScrollView) {
                view.scrollTo(view.getScrollX(), 0);
            }
            // Recursion continues inside scroll containers too, since they are ViewGroups, so
            // nested scroll views also return to the top.
            if (view instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    scrollToTop(group.getChildAt(i));
                }
            }
        }
    }

    // opens the given fragment in the post details page
    public static void openPostDetails(Fragment fragment, String title) {
        // Applies page-16 state by hand instead of through changePage, so the search text is kept
        // and handleBackState is not run.
        sliderFrame.setVisibility(View.GONE);
        homeMode = false;
        currentPage = 16;
        homeSlideLayout.setVisibility(View.VISIBLE);
        // The drawer is unlocked here because updateDrawerLock's case 16 only shows the store-game
        // section and does not change the lock mode.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        helpTabLayout.setVisibility(View.GONE);
        moreTabLayout.setVisibility(View.VISIBLE);
        fragmentTransaction = fragmentManager.beginTransaction();

        Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);

        fragmentPlace.startAnimation(fadeInAnimation);

        // Same replace-and-add-to-back-stack step as replaceFragment, but with the caller's
        // fragment.
        fragmentTransaction.replace(fragmentContainerId, fragment).addToBackStack(fragment.getTag());

        fragmentTransaction.commit();
        updateDrawerLock(16);
    }


    /**
     * The parameter shadows the static field, so HomeActivity.currentPage still holds the previous
     * page until the last line. Case 18 relies on that. Every call adds a back-stack entry.
     */
    static public void changePage(int currentPage) {

        // Page 18 keeps the typed text because it opens the search page for that text; every other
        // page clears the field.
        if(currentPage!=18){
            searchInput.setText("");
        }

        handleBackState();
        drawerLayout.closeDrawers();
        // A fresh transaction is needed because replaceFragment commits the shared one and a
        // transaction cannot be committed twice.
        fragmentTransaction = fragmentManager.beginTransaction();

        Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);

        fragmentPlace.startAnimation(fadeInAnimation);

        // Pages 8 to 16 (and any number above 18) show the more tab; 0 to 7, 17 and 18 show the
        // help tab.
        if (currentPage >= 8 && currentPage != 17 && currentPage != 18) {
            helpTabLayout.setVisibility(View.GONE);
            moreTabLayout.setVisibility(View.VISIBLE);
        } else {
            helpTabLayout.setVisibility(View.VISIBLE);
            moreTabLayout.setVisibility(View.GONE);
        }

        homeSlideLayout.setVisibility(View.VISIBLE);


        // The slider frame appears only on page 0 in portrait; every other page hides it.
        if(currentPage == 0 && sliderVisible){
            sliderFrame.setVisibility(View.VISIBLE);
        }else{
            sliderFrame.setVisibility(View.GONE);
        }
        // Runs before the fragment switch; an unknown page number such as 19 still updates tabs,
        // slider and drawer lock and is stored in currentPage, but replaces no fragment.
        updateDrawerLock(currentPage);


        switch (currentPage) {
            case 0:
                // The new home fragment is also kept in the static homeFragment field.
                homeFragment = new HomeFragment();
                replaceFragment(homeFragment);
                // Undoes the show above: the home page has no home or back bar.
                homeSlideLayout.setVisibility(View.GONE);
                homeMode = true;
                break;

            case 1:
                RegisterFragment registerFragment = new RegisterFragment();
                replaceFragment(registerFragment);
                homeMode = false;
                break;
            case 2:
                ContactUsFragment contactUsFragment = new ContactUsFragment();
                replaceFragment(contactUsFragment);
                homeMode = false;


                break;
            case 3:
                AboutUsFragment aboutUsFragment = new AboutUsFragment();
                replaceFragment(aboutUsFragment);
                homeMode = false;


                break;

            case 4:
                TermsFragment termsFragment = new TermsFragment();
                replaceFragment(termsFragment);
                homeMode = false;


                break;
            case 5:
                PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();
                replaceFragment(privacyPolicyFragment);
                homeMode = false;
                break;
            case 6:
                QuestionsFragment questionsFragment = new QuestionsFragment();
                replaceFragment(questionsFragment);
                homeMode = false;
                break;
            case 7:
                HelpFragment helpFragment = new HelpFragment();
                replaceFragment(helpFragment);
                homeMode = false;


                break;
            case 8:
                StoresFragment storesFragment = new StoresFragment();
                replaceFragment(storesFragment);
                homeMode = false;


                break;
            case 9:
                GamesFragment gamesFragment = new GamesFragment();
                replaceFragment(gamesFragment);
                homeMode = false;
                break;
            case 10:
                HomeVideoFragment homeVideoFragment = new HomeVideoFragment();
                replaceFragment(homeVideoFragment);
                homeMode = false;
                break;
            case 11:
                MyStoresFragment myStoresFragment = new MyStoresFragment();
                replaceFragment(myStoresFragment);
                homeMode = false;
                break;
            case 12:
                com.lornevia.lornevia.games2.GamesFragment myGamesFragment = new com.lornevia.lornevia.games2.GamesFragment();
                replaceFragment(myGamesFragment);
                homeMode = false;
                break;
            case 13:
                MyVideoFragment myVideoFragment = new MyVideoFragment();
                replaceFragment(myVideoFragment);
                homeMode = false;
                break;
            case 14:
                MySubscriptionFragment mySubscriptionFragment = new MySubscriptionFragment();
                replaceFragment(mySubscriptionFragment);
                homeMode = false;
                break;

            case 15:
                WishlistFragment wishlistFragment = new WishlistFragment();
                replaceFragment(wishlistFragment);
                homeMode = false;
                break;

            case 16:
                PostDetailsFragment postDetailsFragment = new PostDetailsFragment();
                replaceFragment(postDetailsFragment);
                homeMode = false;
                break;
            case 17:
                NotificationFragment notificationFragment = new NotificationFragment();
                replaceFragment(notificationFragment);
                homeMode = false;
                break;
            case 18:
                SearchFragment searchFragment = new SearchFragment();
                Bundle bundle = new Bundle();
                // the page shown before the search is opened
                bundle.putInt("currantPosition",HomeActivity.currentPage);
                // Example: searching from page 9 passes 9 to the search page, after which
                // currentPage becomes 18.
                searchFragment.setArguments(bundle);
                replaceFragment(searchFragment);
                homeMode = false;
                break;
        }
        HomeActivity.currentPage = currentPage;
    }




    /**
     * Hides all six drawer sections, then shows the one for the page: 8 to 10 general, 11 to 13
     * category, 14 package, 15 wishlist, 16 store game, 18 search list. Any other page, for
     * example 3, shows none and locks the drawer closed.
     */
    public  static  void updateDrawerLock(int currentPage){


        storeGameLayout.setVisibility(View.GONE);
        wishlistLayout.setVisibility(View.GONE);
        packageLayout.setVisibility(View.GONE);
        categoryLayout.setVisibility(View.GONE);
        generalLayout.setVisibility(View.GONE);
        searchListLayout.setVisibility(View.GONE);

        switch (currentPage){

            case 8:
            case 9:
                case 10:
                    generalLayout.setVisibility(View.VISIBLE);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                break;
            case 11:
                case 12:
                    case 13:
                    categoryLayout.setVisibility(View.VISIBLE);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                break;
            case 14:
                packageLayout.setVisibility(View.VISIBLE);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                break;
            case 15:
                wishlistLayout.setVisibility(View.VISIBLE);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                break;
            // Page 16 leaves the lock mode unchanged; openPostDetails unlocks the drawer itself
            // before calling here.
            case 16:
                storeGameLayout.setVisibility(View.VISIBLE);
                break;

            case 18:
                searchListLayout.setVisibility(View.VISIBLE);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                break;


            default:
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }






    /**
     * Restores the home page chrome without touching the fragment: no home or back bar, the help
     * tab, a locked drawer and the slider frame following sliderVisible.
     */
    public static void showHomeSlide(){

        homeSlideLayout.setVisibility(View.GONE);

        helpTabLayout.setVisibility(View.VISIBLE);
        moreTabLayout.setVisibility(View.GONE);

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (sliderVisible == false) {
            sliderFrame.setVisibility(View.GONE);

        } else {
            sliderFrame.setVisibility(View.VISIBLE);
        }



    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Uses the shared transaction, so the caller must have begun a new one. A freshly created
     * fragment has no tag yet, so its back-stack entry has a null name. commit schedules the
     * change rather than running it at once.
     */
    public static void replaceFragment(Fragment fragment) {

        fragmentTransaction.replace(fragmentContainerId, fragment).addToBackStack(fragment.getTag());

        fragmentTransaction.commit();
    }

    /**
     * Derives the orientation from the display rotation and pixel size. For example, 1080x1920 at
     * ROTATION_0 is natural portrait and gives PORTRAIT; 1920x1080 at ROTATION_90 is also natural
     * portrait and gives LANDSCAPE.
     */
    private int getScreenRotationMode() {
        final int rotation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    Log.e(TAG, "Unknown screen orientation. Defaulting to " +
                            "portrait.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    Log.e(TAG, "Unknown screen orientation. Defaulting to " +
                            "landscape.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first chain branches on resultCode compared with the request-code fields; the
        // requestCode checks below run independently afterwards.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == loginRequestCode) {

            // With no login after the dialog, the app logs in as guest through requestSocialLogin.
            // Either way it returns to page 0 with a cleared back stack unless it is already
            // there.
            if(preferences.isLoggedIn() || preferences.isTempLogin()) {
                refreshHeaderIcons(context);
            }else{
                requestSocialLogin(ApiConstants.GUEST,ApiConstants.GUEST_NAME,"",ApiConstants.DEFAULT);
            }

            if (currentPage != 0) {
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                changePage(0);
            }


        }
        else if (resultCode == socialRequestCode) {
            requestSocialLogin(ApiConstants.GUEST,ApiConstants.GUEST_NAME,"",ApiConstants.DEFAULT);


        } else if (resultCode == loadSelectorRequestCode) {

            // Opens the page number in the "loadSelector" extra, defaulting to 0 when its value is
            // absent.
            if (data.hasExtra("loadSelector")) {
                changePage(data.getIntExtra("loadSelector", 0));
            }
        } else if (resultCode == profileRequestCode) {

        }

         // Google and Facebook sign-in results are forwarded by request code whatever the result
         // code was.
         if (requestCode == googleSignInRequestCode) {
            GooglePlusLogin.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == com.facebook.FacebookSdk.getCallbackRequestCodeOffset()) {
            FacebookLogin.onActivityResult(requestCode, resultCode, data);
        }


    }

    /**
     * Copies the user's profile, privileges and wishlist from the login reply into preferences;
     * only keys present in the reply overwrite stored values. refreshHeaderIcons runs at the end
     * even when parsing failed.
     */
    private void parseUserData(String response,String id,String name,boolean googleFacebook) {

        try {

            JSONObject responseJsonObject = new JSONObject(response);


            String url ="";

            // The "url" prefix is stored as the image URL even when the reply has no "data"
            // object.
            if(responseJsonObject.has("url")){
            url = responseJsonObject.getString("url");
            preferences.setImageUrl(url);
            }

            if (responseJsonObject.has("data")) {

                JSONObject dataJsonObject = responseJsonObject.getJSONObject("data");

                if(dataJsonObject.has("id")){
                    preferences.setId(dataJsonObject.getString("id"));
                }

                if(dataJsonObject.has("uname")){
                    preferences.setName(dataJsonObject.getString("uname"));
                }

                if(dataJsonObject.has("email")){
                    preferences.setEmail(dataJsonObject.getString("email"));
                }

                if(dataJsonObject.has("avatar")){
                    preferences.setImagePath(dataJsonObject.getString("avatar"));
                }

                if(dataJsonObject.has("utype")){
                    preferences.setUserType(dataJsonObject.getString("utype"));
                }

                if(dataJsonObject.has("birthday")){
                    preferences.setBirthday(dataJsonObject.getString("birthday"));
                }

                if(dataJsonObject.has("country")){
                    preferences.setCountry(dataJsonObject.getString("country"));
                }

                if(dataJsonObject.has("shcountry")){
                    preferences.setShortCountry(dataJsonObject.getString("shcountry"));
                }

                if(dataJsonObject.has("isgift")){
                    // Only the string "1" counts as a gift; any other value clears the flag.
                    preferences.setHaveGift(dataJsonObject.getString("isgift").equalsIgnoreCase("1"));
                }

                if(dataJsonObject.has("purchases")){
                    // Prefixing with "" stores numbers and strings alike as text, for example 3
                    // becomes "3".
                    preferences.setPurchases("" + dataJsonObject.get("purchases"));
                }

                if(dataJsonObject.has("pkgsdays")){
                    preferences.setPkgsDays("" + dataJsonObject.get("pkgsdays"));
                }

                if(dataJsonObject.has("storiescnt")){
                    preferences.setMyStoreCount("" + dataJsonObject.get("storiescnt"));
                }

                if(dataJsonObject.has("gamescnt")){
                    preferences.setMyGameCount("" + dataJsonObject.get("gamescnt"));
                }

                if(dataJsonObject.has("videoscnt")){
                    preferences.setMyVideoCount("" + dataJsonObject.get("videoscnt"));
                }

                if(dataJsonObject.has("subscriberscnt")){
                    preferences.setMySubscriptionCount("" + dataJsonObject.get("subscriberscnt"));
                }

                if(dataJsonObject.has("wishlistcnt")){
                    preferences.setMyWishlistCount("" + dataJsonObject.get("wishlistcnt"));
                }


                // The social id and name passed in are stored only when the reply contains "data".
                preferences.setSocialMediaId(id);
                preferences.setSocialName(name);


            if (dataJsonObject.has("privilege")) {

            // Each privilege is an object holding a boolean "authorized". org.json's getBoolean
            // also accepts the strings "true" and "false". A privilege missing "authorized"
            // throws, and the catch skips every field after it.
            JSONObject privilegeJsonObject = dataJsonObject.getJSONObject("privilege");
                if(privilegeJsonObject.has("sldshow")){
                    boolean checked = privilegeJsonObject.getJSONObject("sldshow").getBoolean("authorized");
                    preferences.setSlideshow(checked);

                }

                if(privilegeJsonObject.has("notif")){
                    boolean checked = privilegeJsonObject.getJSONObject("notif").getBoolean("authorized");
                    preferences.setNotifications(checked);

                }

                if(privilegeJsonObject.has("quesn")){
                    boolean checked = privilegeJsonObject.getJSONObject("quesn").getBoolean("authorized");
                    preferences.setQuestions(checked);

                }

                if(privilegeJsonObject.has("contact")){
                    boolean checked = privilegeJsonObject.getJSONObject("contact").getBoolean("authorized");
                    preferences.setContact(checked);
                }

                if(privilegeJsonObject.has("about")){
                    boolean checked = privilegeJsonObject.getJSONObject("about").getBoolean("authorized");
                    preferences.setAbout(checked);
                }

                if(privilegeJsonObject.has("term")){
                    boolean checked = privilegeJsonObject.getJSONObject("term").getBoolean("authorized");
                    preferences.setTerm(checked);

                }

                if(privilegeJsonObject.has("policy")){
                    boolean checked = privilegeJsonObject.getJSONObject("policy").getBoolean("authorized");
                    preferences.setPolicy(checked);

                }

                if(privilegeJsonObject.has("help")){
                    boolean checked = privilegeJsonObject.getJSONObject("help").getBoolean("authorized");
                    preferences.setHelp(checked);

                }

                if(privilegeJsonObject.has("advertising")){
                    boolean checked = privilegeJsonObject.getJSONObject("advertising").getBoolean("authorized");
                    preferences.setViewAdPrivilege(checked);

                }

                if(privilegeJsonObject.has("play")){
                    boolean checked = privilegeJsonObject.getJSONObject("play").getBoolean("authorized");
                    preferences.setCanPlay(checked);

                }
                if(privilegeJsonObject.has("comments")){
                    boolean checked = privilegeJsonObject.getJSONObject("comments").getBoolean("authorized");
                    preferences.setCanComment(checked);

                }
                if(privilegeJsonObject.has("myfavorites")){
                    boolean checked = privilegeJsonObject.getJSONObject("myfavorites").getBoolean("authorized");
                    preferences.setCanMyFavorites(checked);

                }
                if(privilegeJsonObject.has("notifications")){
                    boolean checked = privilegeJsonObject.getJSONObject("notifications").getBoolean("authorized");
                    preferences.setCanSendNotifications(checked);

                }


                if(privilegeJsonObject.has("rate")){
                    boolean checked = privilegeJsonObject.getJSONObject("rate").getBoolean("authorized");
                    preferences.setCanRate(checked);

                }


                if(privilegeJsonObject.has("like")){
                    boolean checked = privilegeJsonObject.getJSONObject("like").getBoolean("authorized");
                    preferences.setCanLike(checked);

                }

                if(privilegeJsonObject.has("share")){
                    boolean checked = privilegeJsonObject.getJSONObject("share").getBoolean("authorized");
                    preferences.setCanShare(checked);

                }

            }

            if (dataJsonObject.has("wishlist")) {

                JSONObject wishListJsonObject= dataJsonObject.getJSONObject("wishlist");
                // The whole wishlist object is also stored as its JSON text.
                preferences.setWishList(""+wishListJsonObject);

                if(wishListJsonObject.has("stories")){

                    preferences.setWishListStore(wishListJsonObject.getString("stories"));
                    // The count is the number of "|"-separated ids. For example, "3|7|12" gives 3.
                    // An empty wishlist ("" or the server's "0") gives 0.
                    int storeLength = wishListJsonObject.getString("stories").matches("0?") ? 0 : wishListJsonObject.getString("stories").split("\\|").length;
                    preferences.setWishListStoreCount(""+storeLength);

                }

                if(wishListJsonObject.has("games")){
                    preferences.setWishListGames(wishListJsonObject.getString("games"));
                    // Games and videos use the same "|" counting rule as stories.
                    int gameLength = wishListJsonObject.getString("games").matches("0?") ? 0 : wishListJsonObject.getString("games").split("\\|").length;
                    preferences.setWishListGamesCount(""+gameLength);

                }

                if(wishListJsonObject.has("videos")){
                    preferences.setWishListVideo(wishListJsonObject.getString("videos"));
                    int videoLength = wishListJsonObject.getString("videos").matches("0?") ? 0 : wishListJsonObject.getString("videos").split("\\|").length;
                    preferences.setWishListVideoCount(""+videoLength);

                }

            }

            }






        }catch (Exception ex){

        }
        refreshHeaderIcons(context);

    }

    /**
     * ########## handle Login ###############
     **/



    private void  requestSocialLogin(final String  id,final String  name,final String  email,final String  type) {
        HashMap<String,String> parms = new HashMap<String, String>();
        parms.put( ApiConstants.LANGUAGE_KEY, (preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC)) ?
                ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        parms.put(ApiConstants.ACTION_KEY,ApiConstants.SOCIAL_LOGIN_ACTION);
        parms.put(ApiConstants.SOCIAL_TYPE_KEY,type);
        parms.put(ApiConstants.EMAIL_KEY,email);
        parms.put(ApiConstants.SOCIAL_ID_KEY,id);
        parms.put(ApiConstants.SOCIAL_NAME_KEY,name);

        String deviceId=    Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        parms.put(ApiConstants.DEVICE_ID_KEY,deviceId);




        String url =    ApiConstants.BASE_URL;
        apiClient.postSilently(url,parms,
                new ApiRequester.ApiResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The email argument is stored as the username before parsing, which for
                        // the guest calls here is the empty string.
                        preferences.setUsername(email);
                         parseUserData(result,id,name,preferences.isTempLogin());
                    }
                    @Override
                    public void onError(String result) {
                    }
                },TAG);
    }


    /**
     * The slider and page-change callbacks below have empty bodies, so page changes and slide taps
     * do nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onSliderClick(com.daimajia.slider.library.SliderTypes.BaseSliderView slider) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the home screen inactive in preferences when the activity is destroyed, including
        // on the restart after a language change.
        preferences.setHomeActive(false);
    }


    @Override
    public void onBackPressed() {
        // An open overlay or drawer is only closed; the page changes only when nothing was open.
        if (handleBackState()) {
            if(exitPending){
                // finish does not return, so the depth checks below still run during that same
                // press.
                finish();
            }
            // At a stack depth of 1 the home slide is restored and the "press back again" toast is
            // shown. A depth above 1 goes through popBackStack() instead.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                currentPage = 0;
                showHomeSlide();
                exitPending = true;
                Toast.makeText(this, getResources().getString(R.string.please_click_back_again_to_exit), Toast.LENGTH_SHORT).show();

                // Handler without arguments posts to the current thread's looper, so exitPending
                // is cleared on the main thread after 2000 ms.
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                exitPending = false;

                            }
                        }, 2000);

            } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                // popBackStack is asynchronous, so the count read just below still reports the
                // depth from before the pop.
                getSupportFragmentManager().popBackStack();
            } else {
                super.onBackPressed();
            }
            try {
                // Example: with home and games on the stack, one back press schedules the pop, the
                // count still reads 2, and the home chrome is restored for the page being
                // revealed.
                if (getSupportFragmentManager().getBackStackEntryCount() == 2) {
                    currentPage = 0;
                    showHomeSlide();

                }
            } catch (Exception ex) {
            }

        }
    }

    @Override
    protected void attachBaseContext(Context newBase){
        // Wrapping the base context sends this activity's view inflation through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }



}
