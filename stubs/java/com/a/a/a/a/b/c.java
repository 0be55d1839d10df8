/* Stand-in: the image loader under the shortened name that the app calls; hands on to Universal Image Loader 1.9.5. */
package com.a.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class c extends Md5FileNameGenerator {
}
