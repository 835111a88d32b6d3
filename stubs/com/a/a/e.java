// Adapter (thin, hands on to the real library): Volley com.android.volley.DefaultRetryPolicy (subclass).
package com.a.a;

import com.android.volley.DefaultRetryPolicy;

/**
 * Adapter for Volley's com.android.volley.DefaultRetryPolicy under the name the code uses.
 */
public class e extends DefaultRetryPolicy {

    public e(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
