/*
 * Unpacks the map posted by ImageLoaderTask and passes its image view and bitmap to the stored
 * ImageCallback on this handler's thread; the keys must match those the task writes.
 */
package com.syvotro.net;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.util.HashMap;

class ImageHandler extends Handler {
    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        HashMap value = (HashMap) msg.obj;
        ImageCallback callback = (ImageCallback) value.get("callBack");
        ImageView imageView = (ImageView) value.get("imageView");
        Bitmap bmp = (Bitmap) value.get("bmp_1");
        callback.onImageLoaded(imageView, bmp);
    }
}
