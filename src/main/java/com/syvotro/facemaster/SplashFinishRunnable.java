/*
 * Leaves the splash screen: it opens StartActivity, then finishes the splash so back does not
 * return to it.
 */
package com.syvotro.facemaster;

class SplashFinishRunnable implements Runnable {
    final SplashActivity activity;

    SplashFinishRunnable(SplashActivity splashactivity) {
        this.activity = splashactivity;
    }

    public void run() {
        StartActivity.start(activity);
        activity.finish();
    }
}
