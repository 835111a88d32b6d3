package com.lornevia.lornevia.public_package.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.e.a.d;

import com.lornevia.lornevia.public_package.cache.ApiRequester;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;

public class BaseFragment extends d {

    public static AppPreferences preferences;
    public static ApiRequester cache;
    private InputMethodManager inputMethodManager;

    public String language;

    void initServices()
    {
        // Handling GUI:
        this.e(true);
        inputMethodManager =  (InputMethodManager)o().getSystemService(o().INPUT_METHOD_SERVICE);
        inputMethodManager. hideSoftInputFromWindow(y().getWindowToken(), 0);

        // Initialize services:
        preferences = new AppPreferences(this.m());
        cache = new ApiRequester(this.m());
        language = preferences.getLanguage();

    }
    public void hideKeyboard()
    {
        try {
            InputMethodManager imm = (InputMethodManager) this.m().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(y().getWindowToken(), 0);
        }catch(Exception e){
            // ignored
        }
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        initServices();
    }

    // The host activity (o() is the obfuscated getActivity()). Screens look up their views here,
    // because their ids may sit in activity_home as well as in the fragment layout, and also use
    // it as a Context (e.g. for a LinearLayoutManager).
    public Activity getRootView() {
        return o();
    }

    // The host activity as the Context for adapters and fonts.
    public Context getActivityContext() {
        return o();
    }

    // Starts another screen (a(Intent) is the obfuscated startActivity(Intent)).
    public void startScreen(Intent intent) {
        a(intent);
    }
}
