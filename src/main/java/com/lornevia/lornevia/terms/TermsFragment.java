/*
 * Shows the terms page in a JavaScript-enabled WebView inside the home screen. Once the host
 * activity exists, it looks up its views through that activity and styles the header font. It then
 * builds the page URL from the stored language and loads it. The search icon asks HomeActivity to
 * switch pages. The preferences field it reads comes from BaseFragment.
 */
package com.lornevia.lornevia.terms;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.fonts.FontUtils;
import com.lornevia.lornevia.public_package.screens.BaseFragment;

public class TermsFragment extends BaseFragment {

    private String tag = "TermsFragment";

    TextView headerTitle;
    WebView webView;
    /**
     * Static, so every instance shares it and the latest initViews call sets it.
     */
    static Context  context;
    private ImageView searchIcon;

    private void initViews() {
        // Views are found through getActivity(), so any matching id in the whole activity can be
        // picked up, not only one inside this fragment's layout.
        headerTitle = getActivity().findViewById(R.id.textViewHeaderTitle);
        webView = getActivity().findViewById(R.id.webView);
        searchIcon = getActivity().findViewById(R.id.imageViewSearch);
        context = getContext();
    }

    private void setupClickListeners() {
        searchIcon.setOnClickListener(v -> HomeActivity.changePage(18));
    }

    private void loadContent() {
        FontUtils.applyFont(context, headerTitle);
        String lang = ApiConstants.LANG_EN;

        // Only a stored ApiConstants.ARABIC, ignoring case, selects LANG_AR; any other value keeps
        // LANG_EN.
        if (preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC))
            lang = ApiConstants.LANG_AR;

        // The result is BASE_URL + API_PATH + "?LANGUAGE_PARAM=lang&PAGE_P=TERMS", with each name
        // replaced by its constant and no URL encoding.
        String url = ApiConstants.BASE_URL + ApiConstants.API_PATH
                + "?" + ApiConstants.LANGUAGE_PARAM + "=" + lang
                + "&" + ApiConstants.PAGE_P + "=" + ApiConstants.TERMS;

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.terms_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before loadContent and setupClickListeners, which use the views and context it
        // sets.
        initViews();

        loadContent();

        setupClickListeners();
    }
}
