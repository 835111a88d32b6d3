// Adapter (thin, hands on to the real library): Volley com.android.volley.TimeoutError (what a real TimeoutError reaches the code as).
package com.a.a;

import com.android.volley.VolleyError;

/**
 * Adapter for Volley's com.android.volley.TimeoutError: a real TimeoutError reaches the code as
 * this class (see t.wrap).
 */
public class s extends t {

    public s(VolleyError error) {
        super(error);
    }
}
