/* Stand-in: the image loader under the shortened name that the app calls; hands on to Universal Image Loader 1.9.5. */
package com.a.a.b.c;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class b {

    public static void a(ImageView view, int durationMillis) {
        FadeInBitmapDisplayer.animate(view, durationMillis);
    }
}
