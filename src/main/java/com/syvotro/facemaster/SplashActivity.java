/*
 * Shows the splash layout and runs SplashFinishRunnable 2000 ms after each resume. onPause removes
 * the pending runnable, so leaving within the two seconds cancels it, and returning starts a fresh
 * 2000 ms wait.
 */
package com.syvotro.facemaster;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends Activity {

	Handler delayHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		delayHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		delayHandler.postDelayed(new SplashFinishRunnable(this), 2000);
	}
}
