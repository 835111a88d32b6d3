// Stand-in (not rebuilt, no network): AdMob: AdListener.
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (AdMob is not rebuilt
 * here).
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
