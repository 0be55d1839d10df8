/*
 * UI-thread half of ProcessImageRunnable: it shows the processed bitmap, sets the upload button
 * icon from ResultCache.iconIds for the already advanced typeIndex, re-enables the button and
 * closes any progress dialog.
 */
package com.syvotro.facemaster;

import android.graphics.Bitmap;

import com.syvotro.utils.ResultCache;

class ShowResultRunnable implements Runnable {

    final Bitmap bitmap;

    final ProcessImageRunnable owner;

    ShowResultRunnable(ProcessImageRunnable processimagerunnable, Bitmap obj) {
        super();
        this.owner = processimagerunnable;
        this.bitmap = obj;
    }

    public void run() {
        this.owner.activity.photoView.setImageBitmap(bitmap);
        // typeIndex has already moved on, so after the first pass it is 1 and iconIds[1] is used.
        this.owner.activity.uploadButton.setBackgroundResource(ResultCache.iconIds[this.owner.activity.typeIndex]);
        this.owner.activity.uploadButton.setEnabled(true);
        if (this.owner.activity.progressDialog != null) {
            this.owner.activity.progressDialog.dismiss();
            this.owner.activity.progressDialog = null;
        }
    }
}
