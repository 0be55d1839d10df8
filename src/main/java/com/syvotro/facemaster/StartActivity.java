/*
 * Runs the home screen. It registers for package install and remove broadcasts, starts an update
 * check and the push message manager, and requests the recommended-app list. The list arrives in
 * onResult and is kept in the static items. filterInstalled removes installed apps from it before
 * its size is shown in countText. onResume repeats that filtering, so the count follows apps
 * installed in the meantime. The buttons lead to app recommendations, settings, the fortune flow
 * or MainActivity; the fortune button is limited by a count stored through PreferenceHelper.
 */
package com.syvotro.facemaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.slavesdk.MessageManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.syvotro.b.a.AppInfo;
import com.syvotro.net.NetworkClient;
import com.syvotro.net.RequestParams;
import com.syvotro.net.ResultCallback;
import com.syvotro.utils.ScreenShare;
import com.syvotro.utils.ServerAddress;
import com.syvotro.utils.PreferenceHelper;
import com.syvotro.utils.ResultCache;
import com.syvotro.utils.PackageReceiver;
import com.syvotro.utils.InstalledApps;

import java.util.ArrayList;

public class StartActivity extends Activity implements ResultCallback {

	/**
	 * 显示剩余未安装应用数量的TextView
	 */
	private TextView countText;

	/**
	 * 统一配置工具类
	 */
	private PreferenceHelper configHelper;

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	PackageReceiver packageReceiver = new PackageReceiver();

	/**
	 * Collects installed entries found by matchItem; it is never cleared, so it grows across calls
	 * for the life of this activity.
	 */
	ArrayList matchedItems = new ArrayList();

	/**
	 * Static, so the last fetched list outlives this activity and onResume can filter it again
	 * without a new request.
	 */
	public static ArrayList items;

	public static void start(Context ctx) {
		Intent it = new Intent(ctx, StartActivity.class);
		ctx.startActivity(it);
	}

	/**
	 * Finds the first entry whose trimmed name equals pkgName, records it in matchedItems and
	 * returns true. For example, pkgName "a.b" matches a name " a.b "; only the entry's name is
	 * trimmed.
	 */
	private boolean matchItem(String pkgName, ArrayList itemList) {
		boolean isMatch = false;
		for (int i = 0; i < itemList.size(); i++) {
			if (pkgName.equals(((AppInfo) itemList.get(i)).name.trim())) {
				matchedItems.add(itemList.get(i));
				isMatch = true;
				break;
			}
		}
		return isMatch;
	}

	private void registerPackageReceiver() {
		IntentFilter intent = new IntentFilter();
		intent.addAction(Intent.ACTION_PACKAGE_ADDED);
		intent.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intent.addDataScheme("package");
		registerReceiver(packageReceiver, intent);
	}

	public void requestList() {
		NetworkClient client = NetworkClient.getInstance(this);

		// This activity is passed as the callback, so the response comes back through onResult.
		RequestParams params = new RequestParams(
				ServerAddress.resolve("http://203.0.113.10:8000/list"), null, null,
				6, this, 0);
		ScreenShare.dispatchEntry(this, params);
		client.execute(params, true, false, true);
	}

	@Override
	public void onResult(Object result) {
		// Results that are not a list, including null, are ignored; the list is filtered in place,
		// so items and countText reflect only apps not yet installed.
		if (null != result && result instanceof ArrayList) {
			items = (ArrayList) result;
			filterInstalled(items);
			countText.setText("" + items.size());
		}
	}

	@Override
	public void onResultState(Object result, int state) {

	}

	/**
	 * Runs every installed package name through matchItem, then removes all matched entries from
	 * itemList in place.
	 */
	public void filterInstalled(ArrayList itemList) {
		ArrayList appList = InstalledApps.getInstalledPackages(this);
		for (int i = 0; i < appList.size(); i++) {
			if (matchItem((String) appList.get(i), itemList)) {
				// 匹配结果未使用，已安装的项记录在matchedItems中
			}
		}
		if (matchedItems != null)
			itemList.removeAll(matchedItems);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_firstworkmodeface: {
			AppRecoActivity.start(this);
			break;
		}

		case R.id.button_settingsmin: {
			SettingActivity.start(this);
			break;
		}

		case R.id.button_firstworkmodebetter: {
			// 判断日期是否已经变化
			long time = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			long lastTime = prefs.getLong("time", 0);
			// True when the stored day is today or later. For example, lastTime 19000 and time
			// 19000 give 19001 > 19000, so the use is counted. On a new day, or on first use when
			// lastTime defaults to 0, the count is neither checked nor changed.
			if (lastTime + 1 > time) {
				int Count = configHelper.getValue("xiangmiancishikey");
				// A count of -1 or 0 blocks the flow: the hint toast is shown and AppRecoActivity
				// opens. The break then skips setMode and the day update.
				if (Count == -1 || Count == 0) {
					Toast.makeText(this, R.string.wuliang_hint,
							Toast.LENGTH_LONG).show();
					AppRecoActivity.start(this);
					break;
				} else {
					Count--;
					configHelper.putValue("xiangmiancishikey", Count);
				}

			}
			// In mode 1, MainActivity shows a random hint icon and does not clear the slot's
			// earlier result.
			ResultCache.getInstance().setMode(1);
			FortuneTypeSelecterActivity.start(this);
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this)
					.edit();
			// Stores today's day number, so later presses on the same day take the counting path.
			editor.putLong(
					"time",
					System.currentTimeMillis() / (1000 * 60 * 60 * 24));
			editor.commit();
			break;
		}

		case R.id.button_firstworkmodegod: {
			MainActivity.start(this);
			break;
		}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		registerPackageReceiver();
		configHelper = new PreferenceHelper(this);
		countText = (TextView) findViewById(R.id.local_recommand);
		// 检查更新
		UmengUpdateAgent.update(this);
		// 初始化消息推送
		MessageManager.getInstance().initialize(this.getApplicationContext());
		// 获取推荐应用列表
		requestList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(packageReceiver);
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
		// ResultCache is initialised again on every resume.
		ResultCache.init(getApplicationContext());
		// Filters the cached list again so apps installed while the user was away drop out of the
		// count.
		if (items != null) {
			filterInstalled(items);
			countText.setText("" + items.size());
		}
	}

}
