// Adapter (thin, hands on to the real library): Volley com.android.volley.Request as the code names it (interface: setTag, the real request).
package com.a.a;

import com.android.volley.Request;

/**
 * Stands for Volley's com.android.volley.Request as the code names it (a request to queue and
 * tag). An interface, since the request adapter com.a.a.a.l must extend the real StringRequest.
 */
public interface m<T> {

    // setTag(tag)
    void a(String tag);

    // The real request this adapter is, handed to the real RequestQueue.
    Request<T> request();
}
