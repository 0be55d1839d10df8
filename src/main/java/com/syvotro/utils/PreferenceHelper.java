/*
 * Stores and reads int values in one private SharedPreferences file through the given Context,
 * reopening the file on each call.
 */
package com.syvotro.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

	private Context context;

	public PreferenceHelper(Context context) {
		this.context = context;
	}
	
	private String fileName="XiangMianDaShi";

	private static String pushPrefName="PushSharePreference";
	
	public Integer getValue(String key) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				fileName, Context.MODE_PRIVATE);
		// A missing key yields -1, so an absent key cannot be told apart from a stored -1.
		return sharedPref.getInt(key, -1);
	}

	public void putValue(String key, int value) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPref.edit();
		editor.putInt(key, value);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
}
