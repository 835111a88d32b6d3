/*
 * Gives every activity that extends it a shared setup. The base context is wrapped by ViewPump so
 * view inflation can be intercepted. onCreate loads the preference store, an ApiRequester and the
 * saved language, and back presses, resume and destroy each hide the soft keyboard.
 */
package com.lornevia.lornevia.public_package.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.public_package.cache.ApiRequester;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class BaseActivity extends AppCompatActivity {
    /**
     * Static, so each activity's onCreate replaces these instances for every class that reads the
     * fields. Both are built on the application context, not on the activity.
     */
    public static AppPreferences preferences;
    public static ApiRequester cache;
    private InputMethodManager inputMethodManager;

    /**
     * Read once in initServices; a later setLanguage does not change it for an activity that
     * already exists.
     */
    public String language;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initServices();

    }

    @Override
    protected void onDestroy() {
        hideKeyboard();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideKeyboard();
    }
    void initServices()
    {
        // Handling GUI:
        getWindow().getAttributes().windowAnimations = R.style.windows_animation;
        hideKeyboard();

        // Initialize services:
        preferences = new AppPreferences(getApplicationContext());
        cache = new ApiRequester(getApplicationContext());
        language = preferences.getLanguage();

    }
    public void hideKeyboard()
    {
        View view = getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is done.
        if (view != null)
        {
            // hide virtual keyboard
            inputMethodManager =  (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.
                    hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


}
