/*
 * Runs the settings screen: feedback and update-check buttons, plus a grid of recommended apps.
 * onCreate loads a font from assets for two labels, gives the grid an adapter with no data yet,
 * and starts VersionCheckTask with listUrl. bitmapToBytes and readStream are conversion helpers.
 * startDownload hands a URL and a display name to DownloadService.
 */
package com.syvotro.facemaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.syvotro.utils.RecommendDbHelper;
import com.syvotro.utils.ServerAddress;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;

public class SettingActivity extends Activity {

	/**
	 * Resolved once per instance through ServerAddress.resolve.
	 */
	final String listUrl = ServerAddress.resolve("http://203.0.113.10:8000/list");

	private Typeface typeface = null;

	GridView gridView = null;

	JSONArray listArray = null;

	private RecommendDbHelper prefHelper = null;

	ArrayList items = null;

	public static void start(Context ctx) {
		Intent it = new Intent(ctx, SettingActivity.class);
		ctx.startActivity(it);
	}

	/**
	 * Returns null for a null bitmap and otherwise the PNG bytes; PNG is lossless, so the quality
	 * value of 80 does not change the output.
	 */
	byte[] bitmapToBytes(Bitmap bmp) {
		if (bmp == null)
			return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 80, baos);
		byte[] rawByte = baos.toByteArray();
		return rawByte;

	}

	/**
	 * readLine drops line terminators, so a body of "a\nb" comes back as "ab". The reader decodes
	 * with the platform default charset.
	 */
	static String readStream(InputStream is) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = in.readLine()) != null) {
			sb.append(line);
		}
		return sb.toString();
	}

	/**
	 * Passes the "url" and "contentName" extras to DownloadService, so the download runs in the
	 * service rather than in this activity.
	 */
	public void startDownload(String url, String contentName) {
		Intent intent = new Intent(SettingActivity.this,
				DownloadService.class);
		intent.putExtra("url", url);
		intent.putExtra("contentName", contentName);
		startService(intent);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.setting_back:
			finish();
			break;
		case R.id.button_settingfeedback:
			FeedBackActivity.start(this);
			break;
		case R.id.button_settingupdate:
			// Turns off the library's automatic update dialog before checking and registers
			// UpdateListener to receive the outcome.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.update(this);
			UmengUpdateAgent.setUpdateListener(new UpdateListener(this));
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		typeface = Typeface
				.createFromAsset(getAssets(),
						"FZSEJW.TTF");
		TextView myFeedback = (TextView) findViewById(R.id.settingfeedbackbutton);
		myFeedback.setTypeface(typeface);
		TextView agreementTextView = (TextView) findViewById(R.id.lable_agreementtitle);
		agreementTextView.setTypeface(typeface);
		gridView = (GridView) findViewById(R.id.tuijian_appgrid);
		prefHelper = RecommendDbHelper
				.getInstance(getApplicationContext());

		// 获取列表并且按照信息获取图标

		gridView.setAdapter(new AppListAdapter(this, null, false));

		// Runs in the background with this activity as its context and listUrl as its only
		// argument.
		VersionCheckTask ld = new VersionCheckTask(this);
		ld.execute(new String[] { listUrl });

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
