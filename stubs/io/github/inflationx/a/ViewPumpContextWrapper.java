// Adapter (thin, hands on to the real library): ViewPump 2 io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap.
package io.github.inflationx.a;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Adapter for ViewPump 2's io.github.inflationx.viewpump.ViewPumpContextWrapper, named as the
 * code names it in the obfuscated package.
 */
public final class ViewPumpContextWrapper {

    private ViewPumpContextWrapper() {
    }

    public static ContextWrapper wrap(Context base) {
        return io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(base);
    }
}
