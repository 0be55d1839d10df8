/*
 * Shows the combined result picture above a text panel with two pages: page 0 holds the fortune
 * text and page 1 the feature text, both from ResultCache. pageIndex tracks the current page. The
 * feature button moves forward and, on page 1, ends the flow at StartActivity. The back button
 * moves back and, on page 0, acts as a normal back press. Each page change swaps the panel frame
 * and the toggle button's image. The four title actions share the screen through ScreenShare.
 */
package com.syvotro.facemaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.syvotro.utils.ScreenShare;
import com.syvotro.utils.ResultCache;
import com.syvotro.utils.BitmapFactoryUtil;

public class ShareActivity extends Activity {

	private ImageView previewImage;

	private TextView descriptionText;

	private Typeface typeface;

	private String currentText;

	/**
	 * 0 is the fortune page and 1 the feature page; onClick only increments from 0 and only
	 * decrements from 1, so the value stays within these two.
	 */
	private int pageIndex = 0;

	private Button toggleButton = null;
	
	public static void start(Context ctx) {
		Intent it = new Intent(ctx, ShareActivity.class);
		ctx.startActivity(it);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.share_back:
			// 在特征页时回到运势页，否则退出
			if (pageIndex == 0) {
				onBackPressed();
			} else {
				pageIndex--;
				toggleButton.setBackgroundResource(R.drawable.button_feature);
				descriptionText.setBackgroundResource(R.drawable.fortune_frame);
				currentText = ResultCache.getInstance().getFortuneText(this);
				descriptionText.setText(currentText);
			}
			break;
		case R.id.feature_button:
			if (pageIndex == 0) {
				pageIndex++;
				currentText = ResultCache.getInstance().getFeatureText(this);
				descriptionText.setBackgroundResource(R.drawable.feature_frame);
				descriptionText.setText(currentText);
				toggleButton.setBackgroundResource(R.drawable.button_bottom);
			} else {
				// On page 1 the button finishes the flow: it opens StartActivity, shows the
				// save_photo_done toast and closes this screen.
				StartActivity.start(this);
				Toast.makeText(this, R.string.save_photo_done,
						Toast.LENGTH_LONG).show();
				finish();
			}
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		previewImage = (ImageView) findViewById(R.id.preview_bitmap);
		descriptionText = (TextView) findViewById(R.id.description_text);
		descriptionText.setBackgroundResource(R.drawable.fortune_frame);
		toggleButton = (Button) findViewById(R.id.feature_button);
		// The combined picture is built from cached results; the screen always opens on page 0
		// with the fortune frame and text.
		Bitmap showBitmap = BitmapFactoryUtil.createCombinedBitmap(this);
		previewImage.setImageBitmap(showBitmap);
		typeface = Typeface.createFromAsset(getAssets(),
				"FZSEJW.TTF");
		// Only descriptionText uses this font, which is loaded from assets on each onCreate.
		descriptionText.setTypeface(typeface);
		currentText = ResultCache.getInstance().getFortuneText(this);
		descriptionText.setText(currentText);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}


}
