// Adapter (thin, hands on to the real library): Glide 4 com.bumptech.glide.Glide, RequestManager and RequestBuilder.
package com.b.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Adapter for Glide 4's com.bumptech.glide.Glide under the name the code uses (obfuscated as
 * com.b.a.c, written c_2 because the package com.b.a.c exists). The RequestManager and the
 * RequestBuilder, which the code never names, are wrapped by the nested classes below.
 */
public class c_2 {

    private c_2() {
    }

    // Glide.with(context)
    public static Requests b(Context context) {
        return new Requests(Glide.with(context));
    }

    /**
     * Adapter for com.bumptech.glide.RequestManager.
     */
    public static class Requests {

        private final RequestManager manager;

        Requests(RequestManager manager) {
            this.manager = manager;
        }

        // load(url)
        public Builder a(String url) {
            return new Builder(manager.load(url));
        }
    }

    /**
     * Adapter for com.bumptech.glide.RequestBuilder.
     */
    public static class Builder {

        private final RequestBuilder<Drawable> builder;

        Builder(RequestBuilder<Drawable> builder) {
            this.builder = builder;
        }

        // into(imageView)
        public void a(ImageView view) {
            builder.into(view);
        }
    }
}
