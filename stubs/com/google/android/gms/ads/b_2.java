// Stand-in (not rebuilt, no network): AdMob: AdListener (a() = onAdLoaded).
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener under the name the code
 * uses (AdMob is not rebuilt here; obfuscated as b, written b_2).
 */
public abstract class b_2 {

    // onAdLoaded()
    public void a() {
    }
}
