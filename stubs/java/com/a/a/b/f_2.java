/* Stand-in: the image loader under the shortened name that the app calls; hands on to Universal Image Loader 1.9.5. */
package com.a.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class f_2 {
    private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

    public f_2 a(int loadingImage) {
        builder.showImageOnLoading(loadingImage);
        return this;
    }

    public f_2 b(int emptyUriImage) {
        builder.showImageForEmptyUri(emptyUriImage);
        return this;
    }

    public f_2 c(int failImage) {
        builder.showImageOnFail(failImage);
        return this;
    }

    public f_2 a(boolean cacheInMemory) {
        builder.cacheInMemory(cacheInMemory);
        return this;
    }

    public f_2 b(boolean cacheOnDisk) {
        builder.cacheOnDisk(cacheOnDisk);
        return this;
    }

    public f_2 c(boolean considerExif) {
        builder.considerExifParams(considerExif);
        return this;
    }

    public d_2 a() {
        return new d_2(builder.build());
    }
}
