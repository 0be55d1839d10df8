/*
 * Builds and shows AnalysisActivity's DateSelectDialog with initial values 1990, 0, 1, and keeps
 * it in datePickerDialog.
 */
package com.syvotro.facemaster;

import com.branedex.view.DateSelectDialog;

class ShowDialogRunnable implements Runnable {
    final AnalysisActivity activity;

    ShowDialogRunnable(AnalysisActivity analysisActivity) {
        this.activity = analysisActivity;
    }

    public void run() {
        activity.datePickerDialog = new DateSelectDialog(activity, activity, 1990, 0, 1);
        // Because the dialog is not cancelable, the back key cannot close it; whenever it is
        // dismissed, the activity's onDismiss runs.
        activity.datePickerDialog.setCancelable(false);
        activity.datePickerDialog.setOnDismissListener(activity);
        activity.datePickerDialog.setTitle(R.string.choosesex);
        activity.datePickerDialog.show();
    }
}
