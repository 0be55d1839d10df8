/*
 * Calls the activity's onDismiss handler directly with no dialog, as if a dialog had closed.
 */
package com.syvotro.facemaster;

class DismissRunnable implements Runnable {
    final AnalysisActivity activity;

    DismissRunnable(AnalysisActivity analysisActivity) {
        this.activity = analysisActivity;
    }

    public void run() {
        activity.onDismiss(null);
    }
}
