package com.lornevia.lornevia.public_package.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.lornevia.lornevia.public_package.cache.ApiRequester;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;

/**
 * preferences and cache here are separate statics from BaseActivity's, and each fragment rebuilds
 * them in onActivityCreated.
 */
public class BaseFragment extends Fragment {

    public static AppPreferences preferences;
    public static ApiRequester cache;
    private InputMethodManager inputMethodManager;

    public String language;

    /**
     * This runs from onActivityCreated, after onCreateView. getView() is used without a check, so
     * the fragment must have a view or this throws.
     */
    void initServices()
    {
        // Handling GUI:
        setHasOptionsMenu(true);
        inputMethodManager =  (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager. hideSoftInputFromWindow(getView().getWindowToken(), 0);

        // Initialize services:
        preferences = new AppPreferences(getContext());
        cache = new ApiRequester(getContext());
        language = preferences.getLanguage();

    }
    public void hideKeyboard()
    {
        // Any failure here, such as no context or no view after a detach, is swallowed and the
        // keyboard stays as it is.
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }catch(Exception e){
            // ignored
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initServices();
    }

    // The host activity. Screens look up their views here, because their ids may sit in
    // activity_home as well as in the fragment layout, and also use it as a Context (e.g. for a
    // LinearLayoutManager).
    public Activity getRootView() {
        // Returns null while the fragment is not attached.
        return getActivity();
    }

    // The host activity as the Context for adapters and fonts.
    public Context getActivityContext() {
        return getActivity();
    }

    // Starts another screen.
    public void startScreen(Intent intent) {
        startActivity(intent);
    }
}
