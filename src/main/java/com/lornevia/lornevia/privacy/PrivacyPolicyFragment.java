/*
 * Shows the server's privacy page in a WebView, choosing Arabic or English from the saved
 * language. onActivityCreated runs initViews first, because loadPrivacyPage and setupSearchClick
 * use the views and context it stores. The search icon hands page number 18 to
 * HomeActivity.changePage.
 */
package com.lornevia.lornevia.privacy;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.screens.BaseFragment;
import com.lornevia.lornevia.public_package.fonts.FontUtils;

public class PrivacyPolicyFragment extends BaseFragment {
    private String tag = "PrivacyPoliceFragment";

    WebView webView;
    TextView titleView;
    private ImageView searchIcon;
    /**
     * Static, so it is shared by every instance and keeps the last fragment's context until
     * another initViews overwrites it.
     */
    static Context context;

    private void initViews() {
        webView = getRootView().findViewById(R.id.webView);
        titleView = getRootView().findViewById(R.id.textViewHeaderTitle);
        searchIcon = getRootView().findViewById(R.id.imageViewSearch);
        context = getContext();
    }

    private void setupSearchClick() {
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.changePage(18);
            }
        });
    }

    private void loadPrivacyPage() {
        FontUtils.applyFont(context, titleView);
        // preferences is inherited from BaseFragment; any stored language other than Arabic gives
        // English.
        String lang = preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC)
                ? ApiConstants.LANG_AR : ApiConstants.LANG_EN;
        // The query carries two parameters, the language and the privacy page selector, joined as
        // ?LANGUAGE_KEY=lang&PAGE_P=PRIVACY after the privacy path.
        String url = ApiConstants.BASE_URL + ApiConstants.PRIVACY_PATH +
                "?" + ApiConstants.LANGUAGE_KEY + "=" + lang + "&" + ApiConstants.PAGE_P + "=" + ApiConstants.PRIVACY;
        // JavaScript is enabled before loadUrl so the page's scripts run on this first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.privacy_police_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadPrivacyPage();
        setupSearchClick();
    }
}
