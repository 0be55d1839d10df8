/*
 * Background worker for AnalysisActivity: it copies the cached bitmap for the current type,
 * applies the step selected by typeIndex and advances that index. It then saves both the index and
 * the result in ResultCache and posts ShowResultRunnable to display them.
 */
package com.syvotro.facemaster;

import android.graphics.Bitmap;

import com.syvotro.utils.ResultCache;

class ProcessImageRunnable implements Runnable {
    ProcessImageRunnable(AnalysisActivity analysisActivity) {
        this.activity = analysisActivity;
    }

    final AnalysisActivity activity;

    public void run() {
        if (activity.faceEngine != null) {
            Bitmap copy = ResultCache.getInstance().getBitmap(activity.type).copy(Bitmap.Config.ARGB_8888, true);
            // typeIndex cycles 0, 1, 2, 0: at 0 MTProcess gets 0.5, at 1 it gets 1.0, and at 2 the
            // copy is stored unchanged.
            switch (activity.typeIndex) {
                case 0:
                    activity.faceEngine.MTProcess(copy, 0.5f, 10);
                    activity.typeIndex++;
                    break;
                case 1:
                    activity.faceEngine.MTProcess(copy, 1.0f, 10);
                    activity.typeIndex++;
                    break;
                case 2:
                    activity.typeIndex = 0;
                    break;
            }
            ResultCache.getInstance().setIndex(activity.typeIndex, activity.type);
            ResultCache.getInstance().putCroppedBitmap(copy, activity.type);
            System.gc();
            activity.runOnUiThread(new ShowResultRunnable(this, copy));
        }
    }
}
