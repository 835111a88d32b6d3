// Adapter (thin, hands on to the real library): ViewPump 2 io.github.inflationx.viewpump.InflateResult (type named by io/github/inflationx/a/Interceptor.java).
package io.github.inflationx.a;

/**
 * Adapter for ViewPump 2's io.github.inflationx.viewpump.InflateResult, the type that
 * io.github.inflationx.a.Interceptor names: wraps the real result.
 */
public final class InflateResult {

    private final io.github.inflationx.viewpump.InflateResult result;

    public InflateResult(io.github.inflationx.viewpump.InflateResult result) {
        this.result = result;
    }

    // The real result, for the real ViewPump.
    public io.github.inflationx.viewpump.InflateResult result() {
        return result;
    }
}
