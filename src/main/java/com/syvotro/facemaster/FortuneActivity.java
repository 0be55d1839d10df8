/*
 * Runs a fortune draw. A tap, or a shake through ShakeListener, starts a spinner, music and two
 * opening animations that share one random length. When the cover animation ends the first time,
 * the cached fortune is shown as a poster and text; after that, a tap replays the animations, and
 * their end opens FortuneResultActivity. The revealed flag decides which path onClick and
 * onAnimationEnd take. The shake listener is registered in onResume and unregistered in onPause,
 * and it is dropped for good once the draw starts.
 */
package com.syvotro.facemaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.umeng.analytics.MobclickAgent;
import com.syvotro.utils.BitmapFactoryUtil;
import com.syvotro.utils.ResultCache;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class FortuneActivity extends Activity implements Animation.AnimationListener {
    ImageView coverImage = null;
    ImageView leftImage = null;
    ImageView resultImage = null;
    ImageView spinnerImage = null;
    TextView fortuneText = null;
    AnimationDrawable spinnerAnimation = null;

    Animation coverAnimation = null;
    Animation leftAnimation = null;

    Handler handler = null;

    ViewSwitcher viewSwitcher = null;
    RelativeLayout touchArea = null;

    MediaPlayer bgMusic;
    Vibrator vibrator;

    /**
     * False until the first cover animation ends; it switches onClick and onAnimationEnd from
     * drawing to leaving.
     */
    private boolean revealed = false;

    /**
     * Back is ignored, so the screen closes only through the result path.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * The first tap starts the draw. After the reveal, a tap replays the animations, whose end
     * opens the result screen.
     */
    public void onClick(View v) {
        if (!revealed) {
            startFortune();
            touchArea.setClickable(false);
        } else {
            touchArea.setClickable(false);
            startShakeAnimations();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fortune);

        handler = new Handler();

        coverAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_open);
        Random random = new Random();
        // nextInt(3000)+4000 gives 4000 to 6999 ms. Both animations share this length so they end
        // together, and only the cover animation reports its end.
        int randomNumber = random.nextInt(3000) + 4000;
        coverAnimation.setDuration(randomNumber);
        leftAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_f_left);
        leftAnimation.setDuration(randomNumber);
        coverAnimation.setAnimationListener(this);

        coverImage = (ImageView) findViewById(R.id.image_right);
        leftImage = (ImageView) findViewById(R.id.image_left);
        spinnerImage = (ImageView) findViewById(R.id.fortune_spinner);
        spinnerAnimation = (AnimationDrawable) spinnerImage.getBackground();

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        viewSwitcher = (ViewSwitcher) findViewById(R.id.fortune_switcher);
        touchArea = (RelativeLayout) findViewById(R.id.touch_area);

        resultImage = (ImageView) findViewById(R.id.result_poster);
        fortuneText = (TextView) findViewById(R.id.fortune_text);
        fortuneText.setTypeface(ResultCache.getInstance().getTypeface());

        // MediaPlayer.create can return null, which is why later start calls check for it.
        bgMusic = MediaPlayer.create(this, R.raw.rfortune_spinner);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        if (bgMusic != null) {
            bgMusic.release();
        }
    }

    /**
     * Unregisters the shake listener and sets sensorManager to null, so onResume and onPause skip
     * it from then on and a shake cannot restart the draw.
     */
    final void startFortune() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeListener);
            sensorManager = null;
        }

        spinnerAnimation.start();

        touchArea.setClickable(false);

        coverImage.startAnimation(coverAnimation);
        leftImage.startAnimation(leftAnimation);

        if (bgMusic != null) {
            bgMusic.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        
        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);

        if (sensorManager != null) {
            sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void showResult() {

        // Replaces the spinner music with the poster track on a new MediaPlayer.
        bgMusic.stop();
        bgMusic.release();
        bgMusic = MediaPlayer.create(this, R.raw.rfortune_poster);
        if (bgMusic != null) {
            bgMusic.start();
        }

        touchArea.setClickable(true);
        findViewById(R.id.fortune_panel).setBackgroundResource(R.drawable.back_animated);

        spinnerAnimation.stop();

        try {
            // The cached result's "result" array gives the two poster strings at indexes 0 and 1
            // and the fortune text at index 2. Any failure shows the server-error text instead.
            JSONObject jsonResult = ResultCache.getInstance().getResult(0);
            JSONArray fortuneResult = jsonResult.getJSONArray("result");

            resultImage.setImageBitmap(BitmapFactoryUtil.createPosterBitmap(this, fortuneResult.getString(0), fortuneResult.getString(1)));

            Typeface typeface = Typeface.createFromAsset(getAssets(), "STXINWEI.TTF");
            fortuneText.setTypeface(typeface);
            fortuneText.setText(fortuneResult.getString(2));
        } catch (Exception e) {
            e.printStackTrace();
            fortuneText.setText(R.string.tips_server_error);
        }

        // The switcher moves to the result page even when reading the result failed.
        viewSwitcher.showNext();
    }

    private SensorManager sensorManager = null;

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!revealed) {
            revealed = true;
            showResult();
        } else {
            FortuneResultActivity.start(this);
            finish();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    private SensorEventListener shakeListener = new ShakeListener(this);

    /**
     * Reuses the same animations. Since revealed is already true, their end leads to
     * FortuneResultActivity.
     */
    private void startShakeAnimations() {
        coverImage.startAnimation(coverAnimation);
        leftImage.startAnimation(leftAnimation);
    }

    public static void start(Context context) {
        Intent startIntent = new Intent(context, FortuneActivity.class);
        context.startActivity(startIntent);
    }
}
