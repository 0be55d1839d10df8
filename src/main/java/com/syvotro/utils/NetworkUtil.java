/*
 * Sorts connectivity into NONE, WIFI, CELL or AIRPLN. getNetworkType asks getConnectionState for a
 * three-way state and, only when connected, asks getActiveNetworkType for the transport. The
 * airplane-mode setting is checked first and wins over any active network, so a device with Wi-Fi
 * on in airplane mode reports AIRPLN.
 */
package com.syvotro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetworkUtil {

	public static final int NONE = 0;
	public static final int WIFI = 1;
	public static final int CELL = 2;
	public static final int AIRPLN = 3;

	/**
	 * get Network type
	 * 
	 * @return NONE, WIFI, CELL or AIRPLN;
	 * */
	public static int getNetworkType(Context context) {
		int connectionState = getConnectionState(context);

		if (connectionState == 1) {
			// Even when connected, this can give NONE if the active network is neither Wi-Fi nor
			// mobile.
			return getActiveNetworkType(context);
		} else if (connectionState == 0) {
			return NONE;
		} else if (connectionState == -1) {
			return AIRPLN;
		}
		return NONE;
	}

	/**
	 * get Connectivity state
	 * 
	 * @return 0 : connection is lost -1 : disconnected for AIRPLANE mode 1 :
	 *         connected
	 * */
	public static int getConnectionState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		String airplaneMode = Settings.System.getString(
				context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON);
		// The setting is read as a string and counts as on only when it equals "1". A missing
		// value counts as off.
		if (airplaneMode != null && airplaneMode.equalsIgnoreCase("1")) {
			return -1;
		} else if (ni != null && ni.isConnected()) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * get Active Network type
	 * 
	 * @return WIFI or CELL(mobile network);
	 * */
	public static int getActiveNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			int type = ni.getType();
			NetworkInfo.State state = ni.getState();
			// The network must be fully CONNECTED, so a network that is still connecting is
			// reported as NONE.
			if (type == ConnectivityManager.TYPE_WIFI
					&& state == NetworkInfo.State.CONNECTED) {
				return WIFI;
			} else if (type == ConnectivityManager.TYPE_MOBILE
					&& state == NetworkInfo.State.CONNECTED) {
				return CELL;
			}
		}
		return NONE;
	}
}
