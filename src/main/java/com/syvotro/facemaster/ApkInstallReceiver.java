package com.syvotro.facemaster;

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
        long l = intent.getLongExtra("extra_download_id", -1L);
        if (downloadService.downloadFiles.get((int) l) != null) {
            Intent intent1 = new Intent("android.intent.action.VIEW");
            intent1.setDataAndType(Uri.fromFile((File) downloadService.downloadFiles.get((int) l)), "application/vnd.android.package-archive");
            intent1.setFlags(268435456); //FLAG_ACTIVITY_NEW_TASK，从Service启动Activity时需要
            downloadService.startActivity(intent1);
        }
    }
}
