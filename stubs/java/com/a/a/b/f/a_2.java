/* Stand-in: the image loader under the shortened name that the app calls; hands on to Universal Image Loader 1.9.5. */
package com.a.a.b.f;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public interface a_2 extends ImageLoadingListener {
}
