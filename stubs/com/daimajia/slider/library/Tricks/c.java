// Adapter (thin, hands on to the real library): AndroidImageSlider Tricks.ViewPagerEx.OnPageChangeListener (c.f, whose real callbacks reach the obfuscated ones).
package com.daimajia.slider.library.Tricks;

/**
 * Adapter for AndroidImageSlider's com.daimajia.slider.library.Tricks.ViewPagerEx under the name
 * the code uses; the code names only its page change listener, f.
 */
public final class c {

    private c() {
    }

    /**
     * Adapter for ViewPagerEx.OnPageChangeListener: the slider calls the real callbacks, which
     * hand on to the obfuscated ones the code implements.
     */
    public interface f extends ViewPagerEx.OnPageChangeListener {

        // onPageScrolled(position, positionOffset, positionOffsetPixels)
        void a(int position, float positionOffset, int positionOffsetPixels);

        // onPageSelected(position)
        void a_(int position);

        // onPageScrollStateChanged(state)
        void c_(int state);

        @Override
        default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            a(position, positionOffset, positionOffsetPixels);
        }

        @Override
        default void onPageSelected(int position) {
            a_(position);
        }

        @Override
        default void onPageScrollStateChanged(int state) {
            c_(state);
        }
    }
}
