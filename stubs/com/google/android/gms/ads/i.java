// Stand-in (not rebuilt, no network): AdMob: the old InterstitialAd (no ad unless a test calls setNextAdAvailable(true)).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' old com.google.android.gms.ads.InterstitialAd under the name
 * the code uses (AdMob is not rebuilt here; no network). A load finds "no ad" unless a test has
 * handed one with setNextAdAvailable(true); that ad then loads on the main thread, the listener
 * hears of it, and show() counts it as shown.
 */
public class i {

    // Whether the next load finds an ad; set only by tests.
    private static boolean nextAdAvailable;
    // How many ads have been shown in this process.
    private static int shownCount;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private b_2 listener;
    private boolean loaded;

    public i(Context context) {
    }

    /**
     * For tests: let the next load find an ad (true) or none (false, the default).
     */
    public static synchronized void setNextAdAvailable(boolean available) {
        nextAdAvailable = available;
    }

    /**
     * For tests: how many ads show() has displayed.
     */
    public static synchronized int getShownCount() {
        return shownCount;
    }

    private static synchronized boolean takeNextAd() {
        boolean available = nextAdAvailable;
        nextAdAvailable = false;
        return available;
    }

    // setAdUnitId(id)
    public void a(String id) {
        adUnitId = id;
    }

    // loadAd(request): an ad, if one is there, arrives later on the main thread.
    public void a(d_2 request) {
        if (!takeNextAd()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.a();
                }
            }
        });
    }

    // setAdListener(listener)
    public void a(b_2 listener) {
        this.listener = listener;
    }

    // isLoaded()
    public boolean a() {
        return loaded;
    }

    // show(): an ad is shown once.
    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        synchronized (i.class) {
            shownCount++;
        }
    }
}
