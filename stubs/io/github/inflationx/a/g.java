// Adapter (thin, hands on to the real library): ViewPump 2 io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap.
package io.github.inflationx.a;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Adapter for ViewPump 2's io.github.inflationx.viewpump.ViewPumpContextWrapper under the name
 * the code uses.
 */
public final class g {

    private g() {
    }

    // ViewPumpContextWrapper.wrap(base)
    public static ContextWrapper a(Context base) {
        return io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(base);
    }
}
