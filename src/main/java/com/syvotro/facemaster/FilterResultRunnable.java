/*
 * UI-thread half of FilterRunnable: it shows the processed copy, records the advanced pendingValue
 * and the bitmap in ResultCache under the activity's type, sets the button icon chosen for the
 * next step, re-enables the button and closes any progress dialog.
 */
package com.syvotro.facemaster;

import android.graphics.Bitmap;

import com.syvotro.utils.ResultCache;

class FilterResultRunnable implements Runnable {
    final FilterRunnable owner;
    final Bitmap bitmap;
    final int imgId;

    FilterResultRunnable(FilterRunnable owner,Bitmap bitmap,int imgId) {
        this.owner = owner;
    	this.bitmap = bitmap;
    	this.imgId = imgId;
    }

    public void run() {
        owner.activity.photoView.setImageBitmap(bitmap);
        ResultCache.getInstance().setIndex(owner.activity.pendingValue, owner.activity.type);
        ResultCache.getInstance().putCroppedBitmap(bitmap, owner.activity.type);
        owner.activity.processButton.setBackgroundResource(imgId);
        owner.activity.processButton.setEnabled(true);
        if (owner.activity.progressDialog != null) {
        	owner.activity.progressDialog.dismiss();
        	// Clearing the field records that no progress dialog is open any more.
        	owner.activity.progressDialog= null;
        }
    }
}
