/*
 * Finishes the given FeedBackActivity when run; it behaves exactly like FeedBackCloseRunnable.
 */
package com.syvotro.facemaster;

class FeedBackFinishRunnable implements Runnable {
    final FeedBackActivity feedbackActivity;

    FeedBackFinishRunnable(FeedBackActivity feedbackactivity) {
        feedbackActivity = feedbackactivity;
    }

    public void run() {
        feedbackActivity.finish();
    }
}
