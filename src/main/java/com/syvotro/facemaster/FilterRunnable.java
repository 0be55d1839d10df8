/*
 * Background worker that processes a copy of MainActivity.photoBitmap according to pendingValue,
 * advances that counter and posts FilterResultRunnable to show the result.
 */
package com.syvotro.facemaster;

import android.graphics.Bitmap;

class FilterRunnable implements Runnable {
    final MainActivity activity;

    FilterRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void run() {
    	int imgId = 0;
        if (activity.faceJni != null) {
            // Every step starts from a fresh mutable copy of photoBitmap, never from the previous
            // result.
            Bitmap copy = activity.photoBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // pendingValue cycles 0, 1, 2, 0: at 0 MTProcess gets 0.5 and the eye icon is chosen,
            // at 1 it gets 1.0 and the skin icon, and at 2 the copy is left untouched and the crop
            // icon returns.
            switch (activity.pendingValue) {
                case 0:
                    activity.faceJni.MTProcess(copy, 0.5f, 10);
                    activity.pendingValue++;
                    imgId = R.drawable.eye;
                    break;
                case 1:
                    activity.faceJni.MTProcess(copy, 1.0f, 10);
                    activity.pendingValue++;
                    imgId = R.drawable.skin;
                    break;
                case 2:
                	activity.pendingValue = 0;
                	imgId = R.drawable.btncrop;
                    break;
                default:
                    break;
            }
            activity.runOnUiThread(new FilterResultRunnable(this, copy,imgId));
        }
    }
}
