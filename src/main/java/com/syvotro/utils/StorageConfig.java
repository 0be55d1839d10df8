/*
 * Holds cache directory paths that are built once, when the class loads, from the external storage
 * root plus a separator. FileCache reads and writes under textCacheDir.
 */
package com.syvotro.utils;

import android.os.Environment;

import java.io.File;

public class StorageConfig {
	public static final String rootDir = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator;

	public static final String imageCacheDir = rootDir
			+ "xiangmiandashi_cache/img";

	public static final String textCacheDir = rootDir
			+ "yuesuoping_cache/text";

	public static int counter = 0;
}
