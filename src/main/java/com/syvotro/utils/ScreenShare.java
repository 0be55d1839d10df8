/*
 * Shares what an activity is showing. captureScreen draws the window's root view into a bitmap of
 * the same size and saves it as a JPEG in the app's external cache directory. shareImage sends a
 * file as image/jpeg through the system chooser, and shareScreen chains the two, doing nothing
 * when the capture returns null.
 */
package com.syvotro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.syvotro.net.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享信息类
 * 
 */
public class ScreenShare {

	/**
	 * 截取当前显示的界面, 转换成Bitmap再存储, 存储成功返回文件路径, 失败返回null
	 */
	public static String captureScreen(Activity context) {
		// 1.构建Bitmap
		View view = context.getWindow().getDecorView();
		View v = view.getRootView();

		// 2.根据Bitmap新建文件
		File dir = context.getExternalCacheDir();
		if (!dir.exists())
			dir.mkdirs();

		// The file is named after the current millisecond time and has no extension.
		File file = new File(dir, "" + System.currentTimeMillis());

		// The view must already be laid out, because a zero width or height makes createBitmap
		// throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);

		// 3.将Bitmap转换成文件
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		} catch (FileNotFoundException e) {
			// Only a failure to open the file yields null.
			return null;
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (IOException e) {
			}
		}
		return file.getAbsolutePath();
	}

	public static final void dispatchEntry(Context context,
			RequestParams requestParams) {
	}

	public static void shareImage(Context context, String imagePath) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		Uri onlyImageUri = Uri.fromFile(new File(imagePath));
		intent.putExtra(Intent.EXTRA_STREAM, onlyImageUri);
		context.startActivity(Intent.createChooser(intent, "分享至"));
	}

	public static void shareScreen(Activity activity) {
		String str;
		if ((str = captureScreen(activity)) != null)
			shareImage(activity, str);
	}
}
