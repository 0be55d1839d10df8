package com.syvotro.facemaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvotro.utils.AppUtils;
import com.syvotro.utils.FortuneManager;
import com.syvotro.utils.ImageUtils;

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
	 * Back presses are ignored. This screen is left only through the home button.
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
			AppUtils.handleTitleAction(this);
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
		fortuneTitle.setTypeface(FortuneManager.getInstance().getTypeface());
		fortuneImage = (ImageView) findViewById(R.id.fortune_image);
		luckText = (TextView) findViewById(R.id.luck_text);
		luckText.setTypeface(FortuneManager.getInstance().getTypeface());
		adviceText = (TextView) findViewById(R.id.advice_text);
		adviceText.setTypeface(FortuneManager.getInstance().getTypeface());
		// The result array is read by fixed index: 0 is the image caption and imageName, 2 is the
		// luck text, 3 is the advice. Index 1 is not shown.
		try {
			resultArray = FortuneManager.getInstance().getResult(0)
					.getJSONArray("result");
			// The category comes from the position the selector stored. For example, position 1
			// picks categoryNames[1].
			fortuneTitle.setText("今日"
					+ FortuneManager.categoryNames[FortuneManager.getInstance().getPosition()] + "运势");
			imageName = resultArray.getString(0);
			fortuneImage.setImageBitmap(ImageUtils.createCaptionBitmap(this,
					resultArray.getString(0)));
			luckText.setText(resultArray.getString(2));
			adviceText.setText(resultArray.getString(3));
		} catch (Exception ex) {

		}
	}
}
