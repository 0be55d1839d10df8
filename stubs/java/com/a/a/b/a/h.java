/* Stand-in: the image loader under the shortened name that the app calls; hands on to Universal Image Loader 1.9.5. */
package com.a.a.b.a;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class h {
    public static final QueueProcessingType LIFO = QueueProcessingType.LIFO;
}
