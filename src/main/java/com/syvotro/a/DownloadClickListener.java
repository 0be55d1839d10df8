/*
 * Handles a tap on a row's download button by swapping the button for the progress bar, logging
 * the URL and asking the adapter's activity to start the download. It then records a "download"
 * event through MobclickAgent with the app name. The row's views are held directly, so it acts on
 * whichever row they currently belong to.
 */
package com.syvotro.a;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;
import com.syvotro.utils.Logger;

import java.util.HashMap;
import java.util.Map;

class DownloadClickListener implements View.OnClickListener {

    ProgressBar progressBar;

    Button downloadButton;

    String url;

    String appName;

    final AppListAdapter owner;
    public DownloadClickListener(AppListAdapter appListAdapter, ProgressBar progressBar,
                                 Button downloadButton, String url, String appName) {
        owner =appListAdapter;
        this.progressBar = progressBar;
        this.downloadButton = downloadButton;
        this.url = url;
        this.appName = appName;
    }

    @Override
    public void onClick(View v) {
        downloadButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        Logger.logWithTag("APK URL====", url);
        owner.activity.startDownload(url, appName);

        Map<String, String> map = new HashMap<String, String>();
        map.put("appname", appName);
        MobclickAgent
                .onEvent(owner.activity, "download", map);
    }

}
