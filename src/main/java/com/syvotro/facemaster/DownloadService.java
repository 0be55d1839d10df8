/*
 * Downloads files through the system DownloadManager and passes completion broadcasts to an
 * ApkInstallReceiver built with this service. Each start intent with "url" and "contentName"
 * enqueues one request that writes to a path from BitmapFactoryUtil.createApkFilePath. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.syvotro.facemaster;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.util.SparseArray;

import com.syvotro.utils.BitmapFactoryUtil;

import java.io.File;

public class DownloadService extends Service {

    /**
     * Maps each download id, cast to int, to the File it is written to.
     */
    SparseArray downloadFiles;
    private DownloadManager downloadManager = null;

    public DownloadService() {
    }

    public void enqueueDownload(String url, String name) {
        String filePath = BitmapFactoryUtil.createApkFilePath(this);
        // When no path can be created, nothing is enqueued and nothing is reported.
        if (filePath != null) {
            Uri resource = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(resource);
            request.setTitle(name);

            File downloadFile = new File(filePath);
            request.setDestinationUri(Uri.fromFile(downloadFile));

            long id = downloadManager.enqueue(request);
            downloadFiles.put((int) id, downloadFile);
        }
    }

    private BroadcastReceiver completeReceiver = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadFiles = new SparseArray();

        completeReceiver = new ApkInstallReceiver(this);
        registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(completeReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a system restart, enqueues nothing.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);
        String url = intent.getStringExtra("url");
        String name = intent.getStringExtra("contentName");
        enqueueDownload(url, name);
        return super.onStartCommand(intent, flags, startId);
    }

}
