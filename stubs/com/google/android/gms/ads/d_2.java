// Stand-in (not rebuilt, no network): AdMob: AdRequest and AdRequest.Builder (d_2.a_2).
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest under the name the code
 * uses (AdMob is not rebuilt here; obfuscated as d, written d_2).
 */
public class d_2 {

    d_2() {
    }

    /**
     * Stand-in for AdRequest.Builder.
     */
    public static class a_2 {

        // build()
        public d_2 a() {
            return new d_2();
        }
    }
}
