/*
 * Calls start on AnalysisActivity's faceResultView on whatever thread runs it.
 */
package com.syvotro.facemaster;

class StartJobRunnable implements Runnable {
    final AnalysisActivity activity;

    StartJobRunnable(AnalysisActivity analysisActivity) {
        this.activity = analysisActivity;
    }

    public void run() {
    	activity.faceResultView.start();
    }
}
