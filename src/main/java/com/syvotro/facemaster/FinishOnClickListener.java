/*
 * Dialog click handler that finishes the activity it was built with.
 */
package com.syvotro.facemaster;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    FinishOnClickListener(MainActivity mainactivity) {
        this.activity = mainactivity;
    }

    /**
     * The button index is ignored, so any button closes the activity.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
    }
}
