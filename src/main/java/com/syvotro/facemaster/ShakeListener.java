/*
 * Sensor callback for FortuneActivity: whenever any of the three axis values exceeds 13 in
 * magnitude, it vibrates for 200 ms and posts startFortune to the activity's handler.
 */
package com.syvotro.facemaster;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

//当指定方向的参数有大过阈值时，震动，运势
class ShakeListener implements SensorEventListener {
    final FortuneActivity activity;

    ShakeListener(FortuneActivity fortuneactivity) {
        this.activity = fortuneactivity;
    }

    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    public void onSensorChanged(SensorEvent sensorevent) {
        float af[] = sensorevent.values;
        float f = af[0];
        float f1 = af[1];
        float f2 = af[2];
        // For example, values 2, -14, 9 trigger it, while 12.9 on every axis does not; every
        // qualifying event triggers again.
        if (Math.abs(f) > 13 || Math.abs(f1) > 13 || Math.abs(f2) > 13) {
            activity.vibrator.vibrate(200L);
            activity.handler.post(new ShakeVibrateRunnable(this));
        }
    }
}
