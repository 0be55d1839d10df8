/*
 * Background job that loads one URL's bitmap through ImageCache. If the image view still carries
 * that URL as its tag, it stores the bitmap in the LRU map and posts it to ImageCache.handler. It
 * does nothing once the activity is finishing.
 */
package com.syvotro.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

import java.util.HashMap;

 class ImageLoaderTask implements Runnable {
    String url;
	ImageCache cache;
	Activity activity;
	ImageView imageView;
    ImageCallback callback;

	@Override
	public void run() {
		if (activity.isFinishing()) {
			return;
		}

		Bitmap bmp_1 = cache.loadBitmap(url);
		// The tag check drops results for a view that has since been reused for another URL.
		if (imageView != null && url.equals(imageView.getTag()) && bmp_1 != null) {
			ImageCache.lruCache.put(url, bmp_1);

			Message message = new Message();
			HashMap value = new HashMap();
			value.put("callBack", callback);
			value.put("imageView", imageView);
			value.put("bmp_1", bmp_1);
			message.obj = value;
			ImageCache.handler.sendMessage(message);
		}

    }
}
