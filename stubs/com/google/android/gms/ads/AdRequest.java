// Stand-in (not rebuilt, no network): AdMob: AdRequest and AdRequest.Builder.
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (AdMob is not rebuilt
 * here).
 */
public class AdRequest {

    AdRequest() {
    }

    /**
     * Stand-in for AdRequest.Builder.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
