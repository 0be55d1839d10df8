/*
 * Keeps the highest version number seen in the default SharedPreferences and reports whether the
 * given version is newer than it.
 */
package com.syvotro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class VersionChecker {
	public static boolean updateVersion(Context context,int version) {
		boolean update = false;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// True on first run, when the key is absent, or when the version is higher. For example,
		// with 3 stored, a call with 4 stores 4 and returns true; a second call with 4 returns
		// false.
		if (!prefs.contains("version")
				|| prefs.getInt("version", 0) < version) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("version", version);
			// commit writes the value synchronously before the method returns.
			editor.commit();
			update = true;
		}
		return update;
	}
}
