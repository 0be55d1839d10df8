/*
 * Broadcast receiver that opens the package installer for a finished download, but only when the
 * download id maps to a file recorded in DownloadService.downloadFiles.
 */
package com.syvotro.facemaster;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

class ApkInstallReceiver extends BroadcastReceiver {
    final DownloadService downloadService;

    ApkInstallReceiver(DownloadService downloadservice) {
        super();
        this.downloadService = downloadservice;
    }

    public void onReceive(Context context, Intent intent) {
        // A missing extra yields -1, and the id is narrowed to int for the lookup; ids with no
        // recorded file fall through without starting anything.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        if (downloadService.downloadFiles.get((int) downloadId) != null) {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            // The APK MIME type makes the system hand the file to the package installer.
            installIntent.setDataAndType(Uri.fromFile((File) downloadService.downloadFiles.get((int) downloadId)), "application/vnd.android.package-archive");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //从Service启动Activity时需要
            downloadService.startActivity(installIntent);
        }
    }
}
