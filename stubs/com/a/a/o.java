// Adapter (thin, hands on to the real library): Volley com.android.volley.Response.Listener (o.b_2) and Response.ErrorListener (o.a_2).
package com.a.a;

/**
 * Adapter for Volley's com.android.volley.Response: holds the two callback types the code
 * implements. The request adapter (com.a.a.a.l) hands the real callbacks on to them.
 */
public class o {

    // Stands for Response.Listener: a(response) is onResponse(response).
    public interface b_2<T> {
        void a(T response);
    }

    // Stands for Response.ErrorListener: a(error) is onErrorResponse(error).
    public interface a_2 {
        void a(t error);
    }
}
