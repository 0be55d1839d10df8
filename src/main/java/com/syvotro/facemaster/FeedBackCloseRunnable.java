/*
 * Finishes the given FeedBackActivity when run; it behaves exactly like FeedBackFinishRunnable.
 */
package com.syvotro.facemaster;

class FeedBackCloseRunnable implements Runnable {
    final FeedBackActivity feedbackActivity;

    FeedBackCloseRunnable(FeedBackActivity feedbackactivity) {
        feedbackActivity = feedbackactivity;
    }

    public void run() {
        feedbackActivity.finish();
    }
}
