/*
 * Shows the day's fortune for the category chosen earlier. The title wraps a fixed prefix and
 * suffix around ResultCache.categoryNames at the cached position. The picture and two text fields
 * come from the "result" array of cached result 0. All three text views share the typeface held by
 * ResultCache, the title actions share the screen, and the home button returns to StartActivity.
 */
package com.syvotro.facemaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvotro.utils.ScreenShare;
import com.syvotro.utils.ResultCache;
import com.syvotro.utils.BitmapFactoryUtil;

import org.json.JSONArray;

public class FortuneResultActivity extends Activity {

	TextView fortuneTitle = null;
	ImageView fortuneImage = null;
	TextView luckText = null;
	TextView adviceText = null;

	JSONArray resultArray = null;

	String imageName = "";

	public static void start(Context ctx) {
		Intent it = new Intent(ctx, FortuneResultActivity.class);
		ctx.startActivity(it);
	}

	/**
	 * Back presses are swallowed, so the user leaves this screen through the home button.
	 */
	@Override
	public void onBackPressed() {
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.result_home:
			StartActivity.start(this);
			break;
		case R.id.title_action_1:
		case R.id.title_action_2:
		case R.id.title_action_3:
		case R.id.title_action_4:
			ScreenShare.shareScreen(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fortuneresult);
		fortuneTitle = (TextView) findViewById(R.id.fortune_title);
		fortuneTitle.setTypeface(ResultCache.getInstance().getTypeface());
		fortuneImage = (ImageView) findViewById(R.id.fortune_image);
		luckText = (TextView) findViewById(R.id.luck_text);
		luckText.setTypeface(ResultCache.getInstance().getTypeface());
		adviceText = (TextView) findViewById(R.id.advice_text);
		adviceText.setTypeface(ResultCache.getInstance().getTypeface());
		// The array slots used are 0 for the caption passed to createCaptionBitmap (also kept in
		// imageName), 2 for the luck text and 3 for the advice text; slot 1 is not read here. Any
		// exception, such as a missing "result" key or an array shorter than 4, replaces the luck
		// text with tips_server_error, while fields already set keep their values.
		try {
			resultArray = ResultCache.getInstance().getResult(0)
					.getJSONArray("result");
			fortuneTitle.setText("今日"
					+ ResultCache.categoryNames[ResultCache.getInstance().getPosition()] + "运势");
			imageName = resultArray.getString(0);
			fortuneImage.setImageBitmap(BitmapFactoryUtil.createCaptionBitmap(this,
					resultArray.getString(0)));
			luckText.setText(resultArray.getString(2));
			adviceText.setText(resultArray.getString(3));
		} catch (Exception ex) {
			luckText.setText(R.string.tips_server_error);
		}
	}
}
