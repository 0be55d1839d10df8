/*
 * Caches raw HTTP response bytes as files under StorageConfig.textCacheDir and reads them back.
 * Files are keyed by the request's priority number: saveToCache writes an HttpTask's data, and
 * loadFromCache reads the file for a RequestParams, both naming it through cacheFileName. Errors
 * are printed and swallowed. A save is skipped when there is no data or external storage is not
 * mounted.
 */
package com.syvotro.utils;

import android.os.Environment;

import com.syvotro.net.HttpTask;
import com.syvotro.net.RequestParams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;

public class FileCache {

	/**
	 * When a colon is present, the result keeps the text starting six characters after the last
	 * colon, then every slash becomes a dash. For example, "a:bcdefgh/x" gives "gh-x". If fewer
	 * than five characters follow the last colon, the substring call throws.
	 */
	public static String sanitizeFileName(String str) {
		if (str.contains(":"))
			str = str
					.substring(str.lastIndexOf(":") + 6, str.length());
		if (str.contains("/"))
			str = str.replaceAll("/", "-");
		return str;
	}

	public static void saveToCache(HttpTask request) {
		byte[] content = request.data;
		String fileName = cacheFileName(request.request.priority + "");
		if (content == null)
			return;
		if (!isExternalStorageMounted()) {
			return;
		}
		File targetFile = new File(StorageConfig.textCacheDir + "/" + fileName);
		try {
			File dir = new File(StorageConfig.textCacheDir);
			// mkdirs also creates any missing parent folders of the cache path.
			if (!dir.exists())
				dir.mkdirs();
			OutputStream os = new FileOutputStream(targetFile);
			// The finally block closes the stream even when the write fails.
			try {
				os.write(content, 0, content.length);
				os.flush();
			} finally {
				os.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED) ? true : false;
	}

	public static byte[] loadFromCache(RequestParams request) {
		String fileName = cacheFileName(request.priority + "");
		File f = new File(StorageConfig.textCacheDir + "/" + fileName);
		String str = "";
		if (f.exists()) {
			StringBuilder builder = new StringBuilder();
			// Lines are joined without their line breaks and then re-encoded with the platform
			// default charset.
			try (BufferedReader br = new BufferedReader(new FileReader(f))) {
				while ((str = br.readLine()) != null) {
					builder.append(str);
				}
				return builder.toString().getBytes();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Returns null when the file is missing or reading it fails.
		return null;
	}

	/**
	 * For example, priority 3 maps to "txtname3.part".
	 */
	private static String cacheFileName(String url) {
		return "txtname" + url + ".part";
	}
}
