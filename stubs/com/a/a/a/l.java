// Adapter (thin, hands on to the real library): Volley com.android.volley.toolbox.StringRequest (subclass; getHeaders/getParams call the overridden g()/l(); errors mapped by t.wrap).
package com.a.a.a;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * Adapter for Volley's com.android.volley.toolbox.StringRequest under the name the code uses.
 * Volley calls the real members; they hand on to the obfuscated ones the code overrides:
 * getHeaders() to g(), getParams() to l(), the listener to o.b_2.a(..) and the error listener to
 * o.a_2.a(..) with the error mapped by t.wrap.
 */
public class l extends StringRequest implements com.a.a.m<String> {

    public l(int method, String url, final com.a.a.o.b_2<String> listener, final com.a.a.o.a_2 errorListener) {
        super(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.a(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.a(com.a.a.t.wrap(error));
            }
        });
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return g();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return l();
    }

    // getHeaders() as the code overrides it.
    public Map<String, String> g() throws AuthFailureError {
        return super.getHeaders();
    }

    // getParams() as the code overrides it.
    protected Map<String, String> l() throws AuthFailureError {
        return super.getParams();
    }

    // setRetryPolicy(policy)
    public void a(com.a.a.e retryPolicy) {
        setRetryPolicy(retryPolicy);
    }

    // setTag(tag)
    @Override
    public void a(String tag) {
        setTag(tag);
    }

    @Override
    public Request<String> request() {
        return this;
    }
}
