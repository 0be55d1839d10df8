/*
 * Posted by ShakeListener to the activity's handler; it starts the fortune flow there.
 */
package com.syvotro.facemaster;

class ShakeVibrateRunnable implements Runnable {
    final ShakeListener owner;

    ShakeVibrateRunnable(ShakeListener shakelistener) {
        this.owner = shakelistener;
    }

    public void run() {
        owner.activity.startFortune();
    }
}
