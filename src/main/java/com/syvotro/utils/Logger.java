/*
 * Thin wrappers over Log.i that add fixed or caller-supplied tag decorations, printing only while
 * the static enabled flag is true. The flag starts true and nothing in this class changes it.
 */
package com.syvotro.utils;

import android.util.Log;

/**
 * Logger类的封装
 * 
 */
public class Logger {

	// #??# 标识当前内容是标签内容

	private static boolean enabled = true;

	/**
	 * 打印URL
	 */
	public static void logUrl(String info) {
		if (enabled)
			Log.i("### +++URL+++ ###======= ", info);
	}

	/**
	 * 打印出的内容 固定标签为DATA
	 */
	public static void logData(String info) {
		if (enabled)
			Log.i("### +++Data+++ ###======= ", info);
	}

	/**
	 * 根据不同的标签打印
	 */
	public static void logWithTag(String tag, String info) {
		// The tag is wrapped in hashes, so "net" logs under "###net###".
		if (enabled)
			Log.i("###"+tag+"###", info);
	}
}
