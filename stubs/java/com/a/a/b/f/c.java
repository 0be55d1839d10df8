/* Stand-in: the image loader under the shortened name that the app calls; hands on to Universal Image Loader 1.9.5. */
package com.a.a.b.f;

import com.a.a.b.g_2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class c extends PauseOnScrollListener {

    public c(g_2 loader, boolean pauseOnScroll, boolean pauseOnFling) {
        super(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
    }
}
