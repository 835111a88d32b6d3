// Adapter (thin, hands on to the real library): Volley com.android.volley.AuthFailureError (what a real AuthFailureError reaches the code as).
package com.a.a;

import com.android.volley.VolleyError;

/**
 * Adapter for Volley's com.android.volley.AuthFailureError (obfuscated as com.a.a.a, written a_2
 * because the package com.a.a.a exists): a real AuthFailureError reaches the code as this class
 * (see t.wrap).
 */
public class a_2 extends t {

    public a_2(VolleyError error) {
        super(error);
    }
}
