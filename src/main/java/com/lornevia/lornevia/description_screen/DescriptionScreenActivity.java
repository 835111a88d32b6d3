/*
 * Shows an introductory screen that fetches a list of images from the server and lays them out in
 * a horizontal RecyclerView gallery. It also has a fading slider area, left and right arrows that
 * step the slider, and skip, close and reload actions. onCreate binds the views, and startFadeIn
 * then animates the slider and calls loadData. loadData posts the language and page parameters,
 * and its callback switches between the error frame and the slider frame. On success,
 * parseResponse builds the image URL list and hands it to an ImageSliderAdapter; a parse failure
 * shows the error frame, as a request error does.
 */
package com.lornevia.lornevia.description_screen;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.lornevia.lornevia.R;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.cache.ApiRequester;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;
import com.lornevia.lornevia.public_package.screens.BaseActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DescriptionScreenActivity
        extends BaseActivity
        implements ViewPagerEx.OnPageChangeListener, com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener {

    /**
     * Each instance keeps its own slider view.
     */
    SliderLayout slider;
    /**
     * Handed to postWithDialog in loadData as this screen's request tag.
     */
    String tag = "DescriptionScreenActivity";
    Context context;
    AppPreferences prefs;
    ArrayList<String> imageUrls;
    RecyclerView galleryView;
    private ImageSliderAdapter galleryAdapter;
    private TextView skipText;
    TextView reloadText, closeText;
    FrameLayout errorFrame, sliderFrame;
    ImageView leftArrow, rightArrow;

    @Override
    public void onSliderClick(com.daimajia.slider.library.SliderTypes.BaseSliderView sliderView) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Uses the window fullscreen flag below Jelly Bean and the system-UI fullscreen flag from
     * Jelly Bean on. It runs before setContentView in onCreate, and any exception from these
     * window calls is swallowed so the screen still opens.
     */
    public void hideStatusBar() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Must run after setContentView, since each findViewById searches the inflated layout. It also
     * creates the preferences and request helpers and an empty URL list that parseResponse later
     * replaces.
     */
    void bindViews() {
        skipText = findViewById(R.id.textViewSkip);
        reloadText = findViewById(R.id.textViewReload);
        closeText = findViewById(R.id.textViewClose);
        errorFrame = findViewById(R.id.frameLayoutError);
        sliderFrame = findViewById(R.id.frameLayoutSlider);
        galleryView = findViewById(R.id.recyclerViewGallery);
        leftArrow = findViewById(R.id.imageViewLeftArrow);
        rightArrow = findViewById(R.id.imageViewRightArrow);
        slider = findViewById(R.id.slider);
        context = this;
        prefs = new AppPreferences(context);
        cache = new ApiRequester(context);
        imageUrls = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();
        setContentView(R.layout.activity_description_screen);
        // Assigns the style resource used for this window's enter and exit animations.
        this.getWindow().getAttributes().windowAnimations = R.style.windows_animation;

        bindViews();

        // startFadeIn also fires the first loadData, so the request is already on its way before
        // the click listeners below are attached.
        startFadeIn();
        setupClickListeners();
    }

    private void setupClickListeners() {
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the skip action stores the first-entry flag as false; close just finishes
                // without touching it.
                prefs.setFirstEnterApp(false);

                Intent intent = new Intent(DescriptionScreenActivity.this, HomeActivity.class);
                // Passes fragmentPosition 0 to HomeActivity, and finish removes this screen so
                // Back does not return to it.
                intent.putExtra("fragmentPosition", 0);
                startActivity(intent);
                finish();
            }
        });

        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the same request again, and its callback switches the two frames according
                // to the new result.
                loadData();
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrows only move the SliderLayout; they do not scroll the gallery
                // RecyclerView that parseResponse fills.
                slider.moveNextPosition();
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slider.movePrevPosition();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its view-inflation interceptors apply to this
        // activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void startFadeIn() {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        // Replaces whatever duration the fade_in resource defines with 1500 ms.
        animation.setDuration(1500);
        slider.startAnimation(animation);
        loadData();
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        // Any stored language other than the Arabic constant, compared case-insensitively, falls
        // back to the English code.
        String lang = preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC)
                ? ApiConstants.LANG_AR
                : ApiConstants.LANG_EN;
        params.put(ApiConstants.LANG_KEY, lang);
        params.put(ApiConstants.PAGE_KEY, ApiConstants.PAGE_VALUE);

        // The two branches set the same pair of frames in opposite ways, so after any response
        // exactly one of the error and slider frames is visible.
        ApiRequester.ApiResponseCallback callback = new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                errorFrame.setVisibility(View.GONE);
                sliderFrame.setVisibility(View.VISIBLE);
                parseResponse(response);
            }

            @Override
            public void onError(String error) {
                errorFrame.setVisibility(View.VISIBLE);
                sliderFrame.setVisibility(View.GONE);
            }
        };
        cache.postWithDialog(ApiConstants.BASE_URL, params, callback, tag);
    }

    /**
     * Expects an object whose result.error_no is "0". Any other value, or a missing result, adds
     * nothing and leaves the frames as onSuccess set them. For example, url "base/" with data
     * [{"image":"a.png"},{}] yields the single URL "base/a.png", and the second entry is skipped.
     */
    private void parseResponse(String response) {
        try {
            HashMap<String, String> imagesMap = new HashMap<>();
            JSONObject responseJsonObject = new JSONObject(response);
            if (responseJsonObject.has("result")) {
                JSONObject resultJsonObject = responseJsonObject.getJSONObject("result");
                if (resultJsonObject.has("error_no") && resultJsonObject.getString("error_no").equalsIgnoreCase("0")) {
                    // Without a url field, each image value is used as it stands.
                    String baseUrl = "";
                    if (responseJsonObject.has("url")) {
                        baseUrl = responseJsonObject.getString("url");
                    }
                    // A new list is made for each response, so a reload does not append to the
                    // results of an earlier one.
                    imageUrls = new ArrayList<>();
                    if (responseJsonObject.has("data")) {
                        JSONArray dataJsonArray = responseJsonObject.getJSONArray("data");
                        for (int i = 0; i < dataJsonArray.length(); i++) {
                            JSONObject jsonObject = dataJsonArray.getJSONObject(i);

                            // Collect the gallery image URLs
                            if (jsonObject.has("image")) {
                                String url = baseUrl + jsonObject.getString("image");
                                imageUrls.add(url);
                                imagesMap.put("" + i, url);
                            }
                        }
                    }

                    // Set horizontal RecyclerView
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                    // With no images, no adapter is set, and the gallery keeps whatever it showed
                    // before.
                    if (galleryView != null && imageUrls.size() > 0) {
                        galleryAdapter = new ImageSliderAdapter(context, imageUrls);
                        galleryView.setAdapter(galleryAdapter);
                        galleryView.setLayoutManager(layoutManager);
                    }
                }
            }
        } catch (Exception ex) {
            // Any JSON error, such as a body that is not an object or a field of the wrong type,
            // lands here and switches the frames back to the error state after onSuccess showed
            // the slider.
            errorFrame.setVisibility(View.VISIBLE);
            sliderFrame.setVisibility(View.GONE);
        }
    }

}
