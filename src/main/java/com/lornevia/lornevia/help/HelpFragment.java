/*
 * Shows the help page in a WebView once the host activity exists. It looks up the header, WebView
 * and search button in the activity's layout and applies the font to the header. It then loads,
 * with JavaScript on, a URL built from the base address, the chosen language and the help page
 * key. The search button hands page index 18 to HomeActivity.changePage.
 */
package com.lornevia.lornevia.help;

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

public class HelpFragment extends BaseFragment {
    Context context;
    private ImageView searchButton;
    TextView headerTitle;
    WebView webView;

    /**
     * Must run before loadWebPage and setupSearchListener, which use these fields; each instance
     * keeps its own context.
     */
    private void initViews(){
        // Views are found through getActivity() rather than this fragment's own inflated view, so
        // these ids must exist in the activity's hierarchy by the time onActivityCreated runs.
        headerTitle = getActivity().findViewById(R.id.textViewHeaderTitle);
        webView = getActivity().findViewById(R.id.webView);
        searchButton = getActivity().findViewById(R.id.imageViewSearch);
        context = getContext();
    }

    private void setupSearchListener() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open the search page
                HomeActivity.changePage(18);
            }
        });
    }

    private void loadWebPage(){
        FontUtils.applyFont(context,headerTitle);
        String lang = ApiConstants.LANG_EN;
        if (preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC)) {
            lang = ApiConstants.LANG_AR;
        }

        // The query carries two pairs joined by &: LANG_KEY set to the language code, and PAGE_P
        // set to HELP, both after PAGE_PATH.
        String url = ApiConstants.BASE_URL + ApiConstants.PAGE_PATH + "?" + ApiConstants.LANG_KEY + "=" + lang + "&" + ApiConstants.PAGE_P + "=" + ApiConstants.HELP;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }


    private String tag = "HelpFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.help_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This callback is used because the views are looked up in the activity, whose layout
        // exists by this point.
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadWebPage();
        setupSearchListener();
    }
}
