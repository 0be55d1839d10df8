package com.syvotro.facemaster;

import android.graphics.Bitmap;

import com.syvotro.utils.ResultCache;

class FilterResultRunnable implements Runnable {
    final FilterRunnable f;
    final Bitmap bitmap;
    final int imgId;

    FilterResultRunnable(FilterRunnable f,Bitmap bitmap,int imgId) {
        this.f = f;
    	this.bitmap = bitmap;
    	this.imgId = imgId;
    }

    public void run() {
        f.activity.photoView.setImageBitmap(bitmap);
        ResultCache.getInstance().setIndex(f.activity.pendingValue, f.activity.type);
        ResultCache.getInstance().putCroppedBitmap(bitmap, f.activity.type);
        f.activity.processButton.setBackgroundResource(imgId);
        f.activity.processButton.setEnabled(true);
        if (f.activity.progressDialog != null) {
        	f.activity.progressDialog.dismiss();
        	f.activity.progressDialog= null;
        }
    }
}
