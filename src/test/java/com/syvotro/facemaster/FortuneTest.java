/*
 * Robolectric test of the fortune flow, from picking the love category to the result screen. It
 * captures and processes a frame in MainActivity and lets AnalysisActivity finish on its own. It
 * then shakes FortuneActivity to reveal the poster and score, and taps through to
 * FortuneResultActivity and back home. Each screen is built from the intent the previous one
 * started, so the steps must run in this order.
 */
package com.syvotro.facemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvotro.utils.ResultCache;

import backend.BackendServer;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FortuneTest {
    /**
     * The accelerometer is registered with the sensor manager in setUp, so that the shake event
     * sent later reaches FortuneActivity.
     */
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    @Before
    public void setUp() throws Exception {
        TestSupport.useServer();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Both raw clips get media info, a 100 ms duration with no preparation delay, so the
        // shadow media player can prepare them.
        for (int clip : new int[] {R.raw.rfortune_spinner, R.raw.rfortune_poster})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + clip),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        ResultCache.init(app);
        // ResultCache is put in mode 1 before any activity of this flow is built.
        ResultCache.getInstance().setMode(1);
    }

    private static Intent nextOf(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void categoryPhotoShakeAndTapToTheFortune() throws Exception {
        FortuneTypeSelecterActivity selecter = Robolectric.buildActivity(FortuneTypeSelecterActivity.class).setup().get();
        selecter.findViewById(R.id.button_love).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextOf(selecter)).setup().get();
        // The love button starts MainActivity with type 4.
        assertEquals(4, main.type);
        Camera.Size size = TestSupport.camera(main).getParameters().getPreviewSize();
        main.findViewById(R.id.shutter).performClick();
        shadowOf(TestSupport.camera(main)).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        main.findViewById(R.id.process).performClick();
        // Processing runs off the main thread, so the test waits until the process button is
        // enabled again.
        TestSupport.waitFor(() -> main.findViewById(R.id.process).isEnabled());
        assertEquals(1, ResultCache.getInstance().getIndex(0));
        main.findViewById(R.id.shutter).performClick();

        AnalysisActivity analysis = Robolectric.buildActivity(AnalysisActivity.class, nextOf(main)).setup().get();
        // In mode 1 the analysis screen finishes by itself once the looper advances, without any
        // clicks.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        TestSupport.waitFor(analysis::isFinishing);

        FortuneActivity reveal = Robolectric.buildActivity(FortuneActivity.class, nextOf(analysis)).setup().get();
        // A reading of 20 on the x axis, with about one gravity on z, counts as a shake; eight
        // seconds are then idled so the reveal can play.
        shadowOf((SensorManager) reveal.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {20f, 0f, 9f}).build());
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertNotNull(((ImageView) reveal.findViewById(R.id.result_poster)).getDrawable());
        String luck = ((TextView) reveal.findViewById(R.id.fortune_text)).getText().toString();
        assertTrue(luck, luck.matches("运势指数 \\d+"));
        // Both cover panels must carry an animation again after the reveal.
        for (int panel : new int[] {R.id.image_left, R.id.image_right})
            assertNotNull("cover panel back over the poster", reveal.findViewById(panel).getAnimation());

        reveal.findViewById(R.id.touch_area).performClick();
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        FortuneResultActivity result = Robolectric.buildActivity(FortuneResultActivity.class, nextOf(reveal)).setup().get();
        // The love category's title reads 今日姻缘运势, and the advice must be one of
        // BackendServer.ADVICE.
        assertEquals("今日姻缘运势", ((TextView) result.findViewById(R.id.fortune_title)).getText().toString());
        String advice = ((TextView) result.findViewById(R.id.advice_text)).getText().toString();
        assertTrue(advice, Arrays.asList(BackendServer.ADVICE).contains(advice));
        assertEquals(499, ((BitmapDrawable) ((ImageView) result.findViewById(R.id.fortune_image)).getDrawable()).getBitmap().getWidth());
        result.findViewById(R.id.result_home).performClick();
        // The home button returns to StartActivity.
        assertEquals(StartActivity.class.getName(), nextOf(result).getComponent().getClassName());
    }
}
