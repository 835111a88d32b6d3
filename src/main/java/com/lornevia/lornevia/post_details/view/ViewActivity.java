/*
 * Plays the page named by the "playUrl" extra in a JavaScript-enabled WebView, with the screen
 * kept on and the status bar hidden. onCreate must call initViews before setupWebView, because
 * that step reads languagePrefs and backButton. When the page asks for fullscreen video,
 * FullscreenChromeClient replaces the whole content view with a black container holding the video
 * view. It restores rootLayout when fullscreen ends. The activity and the client share customView,
 * customViewContainer, customViewCallback and rootLayout, and a non-null customView marks
 * fullscreen.
 */
package com.lornevia.lornevia.post_details.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.post_details.PostDetailsFragment;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;
import com.lornevia.lornevia.public_package.screens.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ViewActivity extends BaseActivity {
    AppPreferences languagePrefs;
    Context activity;
    CircleImageView backButton;
    private FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private LinearLayout rootLayout;
    private View customView;
    private WebView webView;
    private FullscreenChromeClient chromeClient = null;
    /**
     * Stays unchanged when the intent carries no "playUrl" extra, and is loaded as it is.
     */
    String videoUrl = "";

    void initViews() {
        backButton = findViewById(R.id.imageViewBack);
        webView = findViewById(R.id.webView);
        languagePrefs = new AppPreferences(this);
    }

    private void setupBackButton() {

        activity = this;

        backButton.setOnClickListener(v -> finish());
    }

    private void setupWebView() {

        // When the stored language equals ApiConstants.ENGLISH, ignoring case, the back icon is
        // mirrored horizontally by a scale of -1.
        if (languagePrefs.getLanguage().equalsIgnoreCase(ApiConstants.ENGLISH)) {
            backButton.setScaleX(-1);
        }

        if (getIntent().hasExtra("playUrl")) {
            videoUrl = getIntent().getStringExtra("playUrl");
        }


        chromeClient = new FullscreenChromeClient();

        webView.setWebChromeClient(chromeClient);

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        // A wide viewport together with overview mode zooms the page out so its full width fits
        // the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webView.loadUrl(videoUrl);

        PostDetailsFragment.showAdOnResume = true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag applies only while this window is visible, so the screen may turn off again
        // once the activity leaves.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        hideSystemUi();

        setContentView(R.layout.view_activity);

        // Set on the window attributes after the content is in place, so the style's enter and
        // exit animations apply to this activity.
        getWindow().getAttributes().windowAnimations = R.style.windows_animation;

        initViews();

        setupWebView();

        setupBackButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy and relies on initViews having set webView in onCreate.
        webView.destroy();
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Wrapping the base context routes view inflation through the ViewPump interceptor that
        // MyApplication.setLocale installs, so the app font applies here.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    public void hideSystemUi() {

        try {
            // Below Jelly Bean the window's FLAG_FULLSCREEN hides the status bar; from Jelly Bean
            // on, the decor view's SYSTEM_UI_FLAG_FULLSCREEN does it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

            } else {

                View decorView = getWindow().getDecorView();

                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;

                decorView.setSystemUiVisibility(uiOptions);
            }
        } catch (Exception e) {
        }
    }

    public class FullscreenChromeClient extends WebChromeClient {

        /**
         * One params object that fills the parent, used for both the container and the video view
         * it wraps.
         */
        FrameLayout.LayoutParams fullscreenParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // A second fullscreen request while one is showing is refused at once through its own
            // callback, so the WebView does not wait on it.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // Looked up here, before setContentView swaps it out, so onHideCustomView can put the
            // same layout back.
            rootLayout = findViewById(R.id.linearLayoutRoot);

            rootLayout.setVisibility(View.GONE);
            customViewContainer = new FrameLayout(ViewActivity.this);
            customViewContainer.setLayoutParams(fullscreenParams);
            customViewContainer.setBackgroundResource(android.R.color.black);

            view.setLayoutParams(fullscreenParams);

            customViewContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            customViewContainer.setVisibility(View.VISIBLE);

            // Replacing the content view detaches rootLayout, and the field keeps it alive until
            // it is restored.
            setContentView(customViewContainer);
        }

        @Override
        public void onHideCustomView() {

            if (customView == null) {
                // Not in fullscreen mode
                return;
            }

            // The order matters: the view is detached and customView cleared before the WebView is
            // told through the callback, so a new fullscreen request is accepted afterwards.
            customView.setVisibility(View.GONE);
            customViewContainer.removeView(customView);
            customView = null;
            customViewContainer.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
            rootLayout.setVisibility(View.VISIBLE);
            setContentView(rootLayout);

        }
    }
}
