// Adapter (thin, hands on to the real library): Volley com.android.volley.toolbox.Volley.newRequestQueue (builds the same RequestQueue: HurlStack, disk cache).
package com.a.a.a;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Adapter for Volley's com.android.volley.toolbox.Volley under the name the code uses.
 */
public class m {

    // The cache folder Volley.newRequestQueue uses.
    private static final String CACHE_DIR = "volley";

    /**
     * Volley.newRequestQueue(context), wrapped for the code's com.a.a.n. It builds the queue the
     * way newRequestQueue does on every SDK the app runs on (HurlStack, disk cache, started),
     * without loading the Volley class itself: for SDKs below 9 that class also names
     * android.net.http.AndroidHttpClient, which Robolectric's android-all lacks, so a JVM cannot
     * load it.
     */
    public static com.a.a.n a(Context context) {
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), CACHE_DIR);
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        queue.start();
        return new com.a.a.n(queue);
    }
}
