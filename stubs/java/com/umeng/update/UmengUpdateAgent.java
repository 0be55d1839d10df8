/*
 * Stand-in for the update service. It answers on the main thread, as the service does: 2 without
 * a Wi-Fi connection, else 0 when the newest version it knows is above the installed versionCode,
 * else 1. It knows no newest version unless setNewestVersion is called (only tests call it).
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static boolean autoPopup = true;
    private static UmengUpdateListener listener;
    private static UpdateResponse newest;

    public static void setNewestVersion(UpdateResponse response) {
        newest = response;
    }

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                answer(context);
            }
        });
    }

    static void answer(Context context) {
        NetworkInfo network = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Status 3, the timeout, never arises in this stub, since no request is made.
        int status;
        if (network == null || !network.isConnected() || network.getType() != ConnectivityManager.TYPE_WIFI) {
            status = 2;
        } else if (newest != null && newest.versionCode > installedVersion(context)) {
            status = 0;
        } else {
            status = 1;
        }
        UpdateResponse response = status == 0 ? newest : null;
        if (listener != null) {
            listener.onUpdateReturned(status, response);
        } else if (autoPopup && status == 0) {
            showUpdateDialog(context, response);
        }
    }

    private static int installedVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The dialog has only an OK button that closes it, unlike the real service's dialog, which
     * offers to download the update.
     */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context).setTitle("发现新版本")
                .setMessage("新版本 " + response.version + " 可以更新了")
                .setPositiveButton("确定", null).show();
    }
}
