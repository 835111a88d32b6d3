// Adapter (thin, hands on to the real library): AndroidImageSlider SliderTypes.BaseSliderView with its OnSliderClickListener (a_2.b_2) and ScaleType (a_2.c).
package com.daimajia.slider.library.b;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

/**
 * Stands for AndroidImageSlider's com.daimajia.slider.library.SliderTypes.BaseSliderView as the
 * code names it (obfuscated as b.a, written a_2), with its click listener (b_2) and scale type
 * (c). The slides themselves are b_2 (the real TextSliderView), which is one of these.
 */
public interface a_2 {

    // The real slider view.
    BaseSliderView sliderView();

    /**
     * Adapter for BaseSliderView.OnSliderClickListener: a(slider) is onSliderClick(slider).
     */
    interface b_2 {
        void a(a_2 slider);
    }

    /**
     * Adapter for BaseSliderView.ScaleType.
     */
    enum c {
        CenterCrop, CenterInside, Fit, FitCenterCrop;

        // The real scale type of the same name.
        BaseSliderView.ScaleType scaleType() {
            return BaseSliderView.ScaleType.valueOf(name());
        }
    }
}
