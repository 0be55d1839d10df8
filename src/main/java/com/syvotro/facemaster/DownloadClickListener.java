/*
 * Click handler for a recommended-app row: it disables the button for three seconds, logs a
 * "download" analytics event tagged with the app name, then asks SettingActivity to start the
 * download.
 */
package com.syvotro.facemaster;

import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class DownloadClickListener implements android.view.View.OnClickListener {
		final AppListAdapter adapter;
        final Button button;
		final String appName;
		final String url;
		DownloadClickListener(AppListAdapter a,Button button,String appName,String url){
			this.adapter = a;
			this.button = button;
			this.appName = appName;
			this.url = url;
		}
         public void onClick(View view) {
                button.setEnabled(false);//防止双击，点3秒后，自动复活。
                // EnableButtonRunnable re-enables this same button, queued on the button's own
                // message queue.
                button.postDelayed(new EnableButtonRunnable(this), 3000L);
                HashMap hashmap = new HashMap();
                hashmap.put("appname", appName);
                MobclickAgent.onEvent(adapter.activity, "download", hashmap);
                adapter.activity.startDownload(url, appName);
        }
}
