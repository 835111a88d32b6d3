/*
 * Holds two constant int ids in Values; viewpump_layout_res gets its value in a static
 * initializer.
 */
package io.github.inflationx.a;

public final class ViewPumpIds {
    public static final class Values {
        public static final int viewpump_layout_res;

        public static final int viewpump_tag_id = 2131231272;

        static {
            viewpump_layout_res = 2131231271;
        }
    }
}
