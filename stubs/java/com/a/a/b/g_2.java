/* Stand-in: the image loader under the shortened name that the app calls; hands on to Universal Image Loader 1.9.5. */
package com.a.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class g_2 {
    private static final g_2 instance = new g_2();

    public static g_2 a() {
        return instance;
    }

    public void a(h config) {
        ImageLoader.getInstance().init(config.configuration);
    }

    public void a(String uri, ImageView view, d_2 options, com.a.a.b.f.a_2 listener) {
        ImageLoader.getInstance().displayImage(uri, view, options.options, listener);
    }
}
