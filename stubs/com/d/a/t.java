// Adapter (thin, hands on to the real library): Picasso 2.5.2 com.squareup.picasso.Picasso and its RequestCreator.
package com.d.a;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Adapter for Picasso 2.5.2's com.squareup.picasso.Picasso under the name the code uses. It
 * wraps the real Picasso; the code never names the RequestCreator, which is wrapped by the
 * nested RequestCreator below.
 */
public class t {

    private final Picasso picasso;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    // Picasso.with(context)
    public static t a(Context context) {
        return new t(Picasso.with(context));
    }

    // load(path)
    public RequestCreator a(String path) {
        return new RequestCreator(picasso.load(path));
    }

    // The real Picasso, for library calls that take one (BaseSliderView.setPicasso).
    public Picasso picasso() {
        return picasso;
    }

    /**
     * Adapter for com.squareup.picasso.RequestCreator.
     */
    public static class RequestCreator {

        private final com.squareup.picasso.RequestCreator creator;

        RequestCreator(com.squareup.picasso.RequestCreator creator) {
            this.creator = creator;
        }

        // placeholder(resId)
        public RequestCreator a(int placeholderResId) {
            creator.placeholder(placeholderResId);
            return this;
        }

        // error(resId)
        public RequestCreator b(int errorResId) {
            creator.error(errorResId);
            return this;
        }

        // resize(width, height)
        public RequestCreator a(int targetWidth, int targetHeight) {
            creator.resize(targetWidth, targetHeight);
            return this;
        }

        // into(imageView)
        public void a(ImageView target) {
            creator.into(target);
        }
    }
}
