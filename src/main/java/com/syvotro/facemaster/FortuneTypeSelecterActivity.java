/*
 * Lets the user pick a fortune category. Each category button writes its index to ResultCache and
 * opens MainActivity with the same index as its type, while the back and home buttons both return
 * to StartActivity and close this screen.
 */
package com.syvotro.facemaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syvotro.utils.ResultCache;

public class FortuneTypeSelecterActivity extends Activity {

	public static void start(Context ctx) {
		Intent it = new Intent(ctx, FortuneTypeSelecterActivity.class);
		ctx.startActivity(it);
	}

	/**
	 * Each button stores the same index as both the ResultCache position and MainActivity's
	 * type. The two must stay equal: the result title uses the position, while bitmaps are stored
	 * by type.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			StartActivity.start(this);
			finish();
			break;
		case R.id.home_button:
			StartActivity.start(this);
			finish();
			break;
		// The index map is career 0, money 1, health 2, insight 3, love 4 and all 5; a new
		// category needs a matching entry in ResultCache.categoryNames at the same index.
		case R.id.button_love:
			ResultCache.getInstance().setPosition(4);
			MainActivity.startWithType(this, 4);
			break;
		case R.id.button_health:
			ResultCache.getInstance().setPosition(2);
			MainActivity.startWithType(this, 2);
			break;
		case R.id.button_money:
			ResultCache.getInstance().setPosition(1);
			MainActivity.startWithType(this, 1);
			break;
		case R.id.button_career:
			ResultCache.getInstance().setPosition(0);
			MainActivity.startWithType(this, 0);
			break;
		case R.id.button_insight:
			ResultCache.getInstance().setPosition(3);
			MainActivity.startWithType(this, 3);
			break;
		case R.id.button_all:
			ResultCache.getInstance().setPosition(5);
			MainActivity.startWithType(this, 5);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fortunetypeselect);
	}
}
