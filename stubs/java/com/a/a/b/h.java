/* Stand-in: the image loader under the shortened name that the app calls; hands on to Universal Image Loader 1.9.5. */
package com.a.a.b;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class h {
    final ImageLoaderConfiguration configuration;

    h(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }
}
