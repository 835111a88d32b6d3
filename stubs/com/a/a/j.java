// Adapter (thin, hands on to the real library): Volley com.android.volley.NetworkError (what a real NetworkError reaches the code as).
package com.a.a;

import com.android.volley.VolleyError;

/**
 * Adapter for Volley's com.android.volley.NetworkError: a real NetworkError reaches the code as
 * this class (see t.wrap).
 */
public class j extends t {

    public j(VolleyError error) {
        super(error);
    }
}
