// Adapter (thin, hands on to the real library): Volley com.android.volley.NoConnectionError (what a real NoConnectionError reaches the code as).
package com.a.a;

import com.android.volley.VolleyError;

/**
 * Adapter for Volley's com.android.volley.NoConnectionError, which is a NetworkError: a real
 * NoConnectionError reaches the code as this class (see t.wrap).
 */
public class l extends j {

    public l(VolleyError error) {
        super(error);
    }
}
