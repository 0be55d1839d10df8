/*
 * Handles the update-check callback for SettingActivity: status 0 shows the update dialog for the
 * response, statuses 1 to 3 each show a fixed short toast, and any other status does nothing.
 */
package com.syvotro.facemaster;

import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateListener implements UmengUpdateListener {
    final SettingActivity activity;

    UpdateListener(SettingActivity settingactivity) {
        activity = settingactivity;
    }

    public void onUpdateReturned(int i, UpdateResponse updateresponse) {
        String s = null;
        if (i == 0)
            UmengUpdateAgent.showUpdateDialog(activity, updateresponse);
        else
        if (i == 1)
            s = "\u5F53\u524D\u5DF2\u662F\u6700\u65B0\u7248\u672C";
        else
        if (i == 2)
            s = "\u6CA1\u6709wifi\u8FDE\u63A5";
        else
        if (i == 3)
            s = "\u7F51\u7EDC\u8D85\u65F6";
        // Only statuses 1 to 3 set a message, so status 0 and unknown statuses never produce a
        // toast.
        if (s != null)
            Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
    }
}
