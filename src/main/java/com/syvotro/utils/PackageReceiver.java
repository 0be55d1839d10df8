/*
 * On a package-added broadcast, removes the matching entry from the shared static
 * StartActivity.items list; other actions, or a list not yet filled, leave it untouched.
 */
package com.syvotro.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvotro.b.a.AppInfo;
import com.syvotro.facemaster.StartActivity;

/**
 * Takes a newly installed app out of the recommended apps that are not yet installed.
 */
public class PackageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && StartActivity.items != null) {
			String pkgName = intent.getData().getSchemeSpecificPart();
			for (int i = 0; i < StartActivity.items.size(); i++) {
				// Entry names are trimmed before comparison, and the break stops at the first
				// match, so each broadcast removes at most one entry.
				if (pkgName.equals(((AppInfo) StartActivity.items.get(i)).name.trim())) {
					StartActivity.items.remove(i);
					break;
				}
			}
		}
	}
}
