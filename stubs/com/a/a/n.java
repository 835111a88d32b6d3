// Adapter (thin, hands on to the real library): Volley com.android.volley.RequestQueue (wraps the real queue).
package com.a.a;

import com.android.volley.RequestQueue;

/**
 * Adapter for Volley's com.android.volley.RequestQueue: wraps the real queue.
 */
public class n {

    private final RequestQueue queue;

    public n(RequestQueue queue) {
        this.queue = queue;
    }

    // add(request)
    public <T> void a(m<T> request) {
        queue.add(request.request());
    }
}
