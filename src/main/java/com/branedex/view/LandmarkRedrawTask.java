/*
 * Every 50 ms while pulseCount is non-negative, sets the view's dot paint for this step of a
 * 20-step pulse, then redraws.
 */
package com.branedex.view;

class LandmarkRedrawTask implements Runnable{
    final FaceResultView view;

    LandmarkRedrawTask(FaceResultView v) {
        view = v;
    }

    @Override
    public void run() {
        if(view.pulseCount >= 0){
            // Alpha goes from 79 at step 1 to 255 at step 20.
            view.strokePaint.setAlpha(view.pulseStep * 185 / 20 + 70);
            view.strokePaint.setStrokeWidth(4 + (float)view.pulseStep * 4 / 20);
            view.pulseStep++;
            if(view.pulseStep > 20){
                view.pulseStep = 1;
                view.pulseCount--;
            }
            long time1 = System.currentTimeMillis();
            view.invalidate();
            long time2 = System.currentTimeMillis();
            view.postDelayed(view.animationTask, 50 - (time2 - time1));
        }
    }
}
