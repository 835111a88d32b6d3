// Stand-in (not rebuilt, no network): AdMob: the old InterstitialAd (no ad unless a test calls setNextAdAvailable(true)).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' old com.google.android.gms.ads.InterstitialAd (AdMob is not
 * rebuilt here; no network). A load finds "no ad" unless a test has handed one with
 * setNextAdAvailable(true); that ad then loads on the main thread, the listener hears of it, and
 * show() counts it as shown.
 */
public class InterstitialAd {

    // Whether the next load finds an ad; set only by tests.
    private static boolean nextAdAvailable;
    // How many ads have been shown in this process.
    private static int shownCount;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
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

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    // An ad, if one is there, arrives later on the main thread.
    public void loadAd(AdRequest request) {
        // With no ad the listener hears nothing here; Mobile Ads would call onAdFailedToLoad.
        if (!takeNextAd()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    // An ad is shown once.
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        synchronized (InterstitialAd.class) {
            shownCount++;
        }
    }
}
