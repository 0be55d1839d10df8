/*
 * Receives a loaded bitmap together with the view it was requested for.
 */
package com.syvotro.net;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageCallback {
    public  void onImageLoaded(ImageView imageView, Bitmap bitmap);
}
