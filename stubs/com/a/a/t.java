// Adapter (thin, hands on to the real library): Volley com.android.volley.VolleyError (subclass wrapping the real error; t.wrap maps real error types).
package com.a.a;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Adapter for Volley's com.android.volley.VolleyError under the name the code uses. The real
 * library hands a real VolleyError to the error listener; wrap() turns it into this class (or the
 * subclass standing for its real type), so instanceof tests against j, l, s and a_2 hold.
 */
public class t extends VolleyError {

    // The error Volley really raised.
    private final VolleyError error;

    public t(VolleyError error) {
        super(error.networkResponse);
        this.error = error;
        initCause(error);
    }

    // The message is the one of the real error, so callers read what Volley reported.
    @Override
    public String getMessage() {
        return error.getMessage();
    }

    // Maps a real Volley error to the class standing for its type; the most specific type first.
    public static t wrap(VolleyError error) {
        if (error instanceof t) {
            return (t) error;
        }
        if (error instanceof NoConnectionError) {
            return new l(error);
        }
        if (error instanceof NetworkError) {
            return new j(error);
        }
        if (error instanceof TimeoutError) {
            return new s(error);
        }
        if (error instanceof AuthFailureError) {
            return new a_2(error);
        }
        return new t(error);
    }
}
