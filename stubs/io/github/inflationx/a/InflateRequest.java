// Adapter (thin, hands on to the real library): ViewPump 2 io.github.inflationx.viewpump.InflateRequest (type named by io/github/inflationx/a/Interceptor.java).
package io.github.inflationx.a;

/**
 * Adapter for ViewPump 2's io.github.inflationx.viewpump.InflateRequest, the type that
 * io.github.inflationx.a.Interceptor names: wraps the real request.
 */
public final class InflateRequest {

    private final io.github.inflationx.viewpump.InflateRequest request;

    public InflateRequest(io.github.inflationx.viewpump.InflateRequest request) {
        this.request = request;
    }

    // The real request, for the real ViewPump.
    public io.github.inflationx.viewpump.InflateRequest request() {
        return request;
    }
}
