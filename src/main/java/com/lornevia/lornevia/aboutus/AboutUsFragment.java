/*
 * Shows an about page inside a WebView that fills the fragment's layout, and wires the header's
 * search icon. After the host activity is created, initViews, loadWebPage and setupSearchClick run
 * in that order. loadWebPage reads the views and the static context that initViews stored, so that
 * order has to hold. The page address depends on the language in the inherited preferences.
 */
package com.lornevia.lornevia.aboutus;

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
import com.lornevia.lornevia.public_package.fonts.FontUtils;
import com.lornevia.lornevia.public_package.screens.BaseFragment;

public class AboutUsFragment extends BaseFragment {

  TextView headerTitleView;
  WebView webView;
  private ImageView searchIcon;
  private String fragmentTag = "AboutUsFragment";
  static Context context;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout is only inflated here; views are looked up later through the host activity, once
    // the fragment's view is part of the activity's hierarchy.
    return inflater.inflate(R.layout.about_us_fragment, container, false);
  }

  private void initViews() {
    headerTitleView = getActivity().findViewById(R.id.textViewHeaderTitle);
    webView = getActivity().findViewById(R.id.webView);
    searchIcon = getActivity().findViewById(R.id.imageViewSearch);
    // Stored in a static field, so every instance shares the context of the fragment that ran
    // initViews last.
    context = getContext();
  }

  private void setupSearchClick() {
    searchIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Hands navigation to the home activity with a fixed page index.
        HomeActivity.changePage(18);
      }
    });
  }

  private void loadWebPage() {
    FontUtils.applyFont(context, headerTitleView);
    // The default language code is used unless the stored language equals the second language,
    // ignoring case.
    String currentLanguage = ApiConstants.DEFAULT_LANGUAGE_CODE;

    if (preferences.getLanguage().equalsIgnoreCase(ApiConstants.SECOND_LANGUAGE)) {
      currentLanguage = ApiConstants.SECOND_LANGUAGE_CODE;
    }

    // The address is BASE_URL plus ABOUT_PAGE, then a query of two pairs: the language key with
    // the chosen code, and the about parameter key with its fixed value.
    String urlString = ApiConstants.BASE_URL + ApiConstants.ABOUT_PAGE + "?" + ApiConstants.KEY_LANGUAGE + "=" + currentLanguage + "&" + ApiConstants.ABOUT_PARAM_KEY + "=" + ApiConstants.ABOUT_PARAM_VALUE;
    // JavaScript is switched on before loadUrl so that the page's scripts run from its first load.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.loadUrl(urlString);

  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // initViews must run first: loadWebPage and setupSearchClick both read the views and context
    // that it sets.
    initViews();
    loadWebPage();
    setupSearchClick();
  }

}
