/*
 * UI-thread step posted by UploadAnalysisRunnable once it has set state to 2 or 3; it passes that
 * state to updateState.
 */
package com.syvotro.facemaster;

class AnalysisResultRunnable implements Runnable {
    final UploadAnalysisRunnable owner;

    AnalysisResultRunnable(UploadAnalysisRunnable uploadanalysisrunnable) {
        this.owner = uploadanalysisrunnable;
    }

    public void run() {
        owner.activity.updateState(owner.activity.state);
    }
}
