/*
 * Sets up the app's language, font and locale at startup and keeps them after configuration
 * changes, and provides a lazily built Volley request queue. A stored "English" or "Arabic"
 * preference maps to "en_US" or "ar". Any other stored value makes onCreate fall back to the
 * device language, which is also written back to the preference. setLocale installs a ViewPump
 * Calligraphy interceptor with the matching default font, then changes both the JVM default locale
 * and the resources' locale. getInstance returns null until onCreate has run.
 */
package com.lornevia.lornevia.public_package;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lornevia.lornevia.R;
import com.lornevia.lornevia.public_package.fonts.FontUtils;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.Locale;

public class MyApplication extends MultiDexApplication {

    public static final String TAG = "MyApplication";

    private static MyApplication instance;
    private AppPreferences languagePrefs;

    private RequestQueue requestQueue;

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public static void setLocale(Context context, String lang) {

        // Only "en_US" and "ar" install a font interceptor; any other code leaves the one
        // installed earlier in place and still changes the locale below.
        switch (lang) {
            case "en_US":
                ViewPump.init(
                        ViewPump.builder().addInterceptor(
                                new CalligraphyInterceptor(
                                        new CalligraphyConfig.Builder()
                                                .setDefaultFontPath(FontUtils.neoSansFontFile)
                                                .setFontAttrId(R.attr.fontPath)
                                                .build()
                                )
                        ).build()
                );

                break;
            case "ar":
                ViewPump.init(
                        ViewPump.builder().addInterceptor(
                                new CalligraphyInterceptor(
                                        new CalligraphyConfig.Builder()
                                                .setDefaultFontPath(FontUtils.neoSansFontFileAlt)
                                                .setFontAttrId(R.attr.fontPath)
                                                .build()
                                )
                        ).build()
                );
                break;
        }
        Configuration conf = new Configuration();
        context.getResources().updateConfiguration(conf, null);

        // Also changes the JVM-wide default locale, which affects later formatting everywhere.
        // "en_US" carries a country after its language
        String[] parts = lang.split("_");
        // For example, "en_US" splits into "en" and "US" and gives Locale("en", "US"), while "ar"
        // stays one part and gives Locale("ar").
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(lang);
        Locale.setDefault(locale);
        conf = new Configuration();
        conf.locale = locale;
        // The resources are updated with the current display metrics so screen density is kept
        // while the locale changes.
        context.getResources().updateConfiguration(conf, context.getResources().getDisplayMetrics());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;


        languagePrefs = new AppPreferences(getApplicationContext());

        // A device language of "ar" stores "Arabic"; any other, for example "fr", stores "English"
        // and uses en_US.
        switch (languagePrefs.getLanguage()) {
            case "English":
                setLocale(this, "en_US");
                break;
            case "Arabic":
                setLocale(this, "ar");
                break;
            default:
                switch (Locale.getDefault().getLanguage())
                {
                    case "ar":
                        languagePrefs.setLanguage("Arabic");
                        setLocale(this, "ar");
                        break;
                    default:
                        languagePrefs.setLanguage("English");
                        setLocale(this, "en_US");
                        break;
                }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built once on first use from the application context, so the queue outlives any
            // activity that sends requests.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // An empty or null tag falls back to TAG; Volley can later cancel all requests that share
        // a tag through RequestQueue.cancelAll.
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(request);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        String lang;

        // Only "Arabic" selects ar; any other stored value, including an unset one, selects en_US,
        // and the locale is applied again because a configuration change can reset it.
        switch (languagePrefs.getLanguage()) {
            case "Arabic":
                lang = "ar";
                break;
            default:
                lang = "en_US";
                break;
        }

        setLocale(getApplicationContext(), lang);
    }
}
