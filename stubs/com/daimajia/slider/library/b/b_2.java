// Adapter (thin, hands on to the real library): AndroidImageSlider SliderTypes.TextSliderView (subclass).
package com.daimajia.slider.library.b;

import android.content.Context;

import com.d.a.t;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

/**
 * Adapter for AndroidImageSlider's com.daimajia.slider.library.SliderTypes.TextSliderView under
 * the name the code uses (obfuscated as b.b, written b_2). Names inside are written in full, since
 * the member type a_2.b_2 would hide this class's own name.
 */
public class b_2 extends TextSliderView implements a_2 {

    public b_2(Context context) {
        super(context);
    }

    @Override
    public BaseSliderView sliderView() {
        return this;
    }

    // description(description)
    public com.daimajia.slider.library.b.b_2 a(String description) {
        description(description);
        return this;
    }

    // image(url)
    public com.daimajia.slider.library.b.b_2 b(String url) {
        image(url);
        return this;
    }

    // setScaleType(type)
    public com.daimajia.slider.library.b.b_2 a(a_2.c type) {
        setScaleType(type.scaleType());
        return this;
    }

    // setOnSliderClickListener(listener): the real click reaches the listener with this slide.
    public com.daimajia.slider.library.b.b_2 a(final a_2.b_2 listener) {
        final com.daimajia.slider.library.b.b_2 slide = this;
        setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
            @Override
            public void onSliderClick(BaseSliderView slider) {
                listener.a(slide);
            }
        });
        return this;
    }

    // setPicasso(picasso)
    public void a(t picasso) {
        setPicasso(picasso.picasso());
    }
}
