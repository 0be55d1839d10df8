/*
 * Static helpers that list installed package names, check network availability and show a network
 * error toast; they keep no state, so they may be called in any order.
 */
package com.syvotro.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import com.syvotro.facemaster.R;

import java.util.ArrayList;
import java.util.List;

public class InstalledApps {

	/**
	 * Package names of every installed app, compared with the recommended apps' names.
	 */
	public static ArrayList getInstalledPackages(Context context) {
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		ArrayList names = new ArrayList();
		for (PackageInfo info : packages) {
			names.add(info.packageName);
		}
		return names;
	}

	public static boolean isNetworkAvailable(Context context) {
		// Only connection state 1 counts as available; any other value from NetworkUtil yields
		// false.
		return NetworkUtil.getConnectionState(context) == 1;
	}

	public static void showNetworkError(Context context) {
		Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
	}
}
