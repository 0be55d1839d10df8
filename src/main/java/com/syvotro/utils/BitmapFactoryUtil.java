/*
 * Builds the app's composite images on Android canvases: a caption card and a tall poster drawn
 * over bundled drawables, and a side-by-side picture made from two bitmaps held by ResultCache. It
 * also turns NV21 camera frames into bitmaps through an in-memory JPEG, picks a camera preview
 * size close to 4:3, and builds a timestamped .apk path in a folder on external storage. All
 * methods are static and do not call one another. The caption and combined images read shared
 * ResultCache state, so that cache has to be filled before they are called.
 */
package com.syvotro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Environment;
import android.text.TextPaint;

import com.syvotro.facemaster.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class BitmapFactoryUtil {

	/**
	 * Folder name under the external storage root that createApkFilePath creates and writes into.
	 */
	private static String appDirName= "xiangmiandashi";
	
	private static float offsetX = 0f;
	private static float offsetY = 0f;

	private static int counter = 0;

	/**
	 * 根据用户输入的文字创建bitmap
	 * 
	 * @param context
	 *            ,context对象
	 * @param caption
	 *            ,用户输入的文字
	 * @return 文字bitmap
	 */
	public static Bitmap createCaptionBitmap(Context context, String caption) {
		// 用于保存输入文字的图片
		Bitmap bitmap;
		// The card has a fixed size of 499x238, and the background is stretched to fill it
		// exactly.
		bitmap = Bitmap.createBitmap(499, 238, Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		// 用于处理背景
		Bitmap btBackground;

		// 读取背景
		btBackground = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.share_txtoverlay);
		// A null source rect draws the whole decoded drawable, scaled into the full card.
		canvas.drawBitmap(btBackground, null, new RectF(0f, 0f, 499f, 238f), null);

		// 开始用于写字的一切准备
		TextPaint tPaint = new TextPaint();

		// 设置文字大小
		tPaint.setTextSize(48);

		// 设置文字的颜色

		tPaint.setColor(0xffa41700);

		tPaint.setTextAlign(Paint.Align.CENTER);

		// The metrics are read before setTypeface, so they describe the default typeface at size
		// 48. The baseline y = 86 - descent + (descent - ascent)/2 places the text's vertical
		// middle at y=86, centered on x=372. For example, ascent -44 and descent 12 give a
		// baseline of 86 - 12 + 28 = 102, and a middle of 102 - 16 = 86.
		FontMetrics fm = tPaint.getFontMetrics();

		// 应用手动设置的字体
		tPaint.setTypeface(ResultCache.getInstance().getTypeface());

		// 写字
		canvas.drawText(caption, 372,
				86 - fm.descent + (fm.descent - fm.ascent) / 2, tPaint);

		return bitmap;

	}

	/**
	 * 根据姓名和签名创建海报
	 * 
	 * @param context
	 * @param cName
	 *            ,姓名
	 * @param cNick
	 *            ,签名
	 * @return 海报的bitmap
	 */
	public static Bitmap createPosterBitmap(Context context, String cName,
			String cNick) {
		// 创建处理好的海报bitmap
		Bitmap bitmap;
		// The poster is a 160x591 portrait strip, and its text is centered on x=80, the middle of
		// that width.
		bitmap = Bitmap.createBitmap(160, 591, Config.ARGB_8888);

		// 用于获取背景
		Bitmap btpost;

		Canvas canvas = new Canvas(bitmap);

		btpost = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.poster_back);

		// 将背景转换成bitmap
		canvas.drawBitmap(btpost, null, new RectF(0f, 0f, 160f, 591f), null);

		// 开始用于写字的一切准备
		Paint txtPaint = new TextPaint();

		// 设置名字大小
		txtPaint.setTextSize(42);

		// 为名字设置颜色

		txtPaint.setColor(0xffffdf11);

		// Only the poster text is antialiased; the caption paint leaves the default.
		txtPaint.setAntiAlias(true);

		txtPaint.setTextAlign(Paint.Align.CENTER);

		// These metrics are taken at size 42 before the custom font is set, and they center the
		// name characters vertically.
		FontMetrics nameFm = txtPaint.getFontMetrics();

		// 手动设置字体
		Typeface customFont = Typeface.createFromAsset(context.getAssets(),
				"STXINWEI.TTF");

		txtPaint.setTypeface(customFont);

		// 逐个字输入名字, 最多两个字

		// 给定绘制的起始点
		char[] cNameArray = cName.toCharArray();
		// At most two name characters are drawn, one per row, with their middles at y=140 and
		// y=180. For example, "ABC" draws only A and B, and an empty name draws nothing.
		for (int j = 0; j < Math.min(cNameArray.length, 2); j++) {
			canvas.drawText(
					"" + cNameArray[j],
					80f,
					j * 40 + 140
							- nameFm.descent + (nameFm.descent - nameFm.ascent) / 2,
					txtPaint);
		}

		// The same paint is reused for the signature, so size, color and alignment are all reset
		// here.
		txtPaint.setTextSize(25);

		txtPaint.setColor(0xff432904);

		txtPaint.setTextAlign(Paint.Align.CENTER);

		FontMetrics nickFm = txtPaint.getFontMetrics();

		txtPaint.setTypeface(customFont);

		char[] cNickArray = cNick.toCharArray();

		// There is no limit on the signature length. Row k is centered at 255 + 25k, so from the
		// 15th character on (k=14, y=605) the middle lies below the 591-pixel bottom edge.
		for (int k = 0; k < cNickArray.length; k++)
			canvas.drawText(
					"" + cNickArray[k],
					80f,
					k * 25 + 255
							- nickFm.descent + (nickFm.descent - nickFm.ascent) / 2,
					txtPaint);

		return bitmap;
	}

	/**
	 * 将YUV字节数组转换为bitmap
	 * 
	 * @param data
	 *            ,YUV字节数组
	 * @param width
	 *            ,照片宽度
	 * @param height
	 *            ,照片高度
	 * @return 照片的bitmap
	 * @throws IOException
	 */
	public static Bitmap yuvToBitmap(byte[] data, int width, int height)
			throws IOException {
		Bitmap bitmap = null;
		ByteArrayOutputStream baos = null;
		// NV21 with null strides means the data is read as a full-resolution Y plane followed by
		// interleaved VU at half resolution.
		YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height,
				null);
		baos = new ByteArrayOutputStream();
		// The frame takes a lossy JPEG round trip at quality 90 and is decoded straight back into
		// a bitmap.
		yuvImage.compressToJpeg(new Rect(0, 0, width, height), 90, baos);

		byte[] rawImage = baos.toByteArray();
		baos.close();

		// decodeByteArray returns null if the JPEG bytes can't be decoded.
		bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
		return bitmap;
	}

	/**
	 * 获取最佳的预览尺寸
	 */
	public static Camera.Size getBestPreviewSize(Camera camera) {

		List<Camera.Size> sizeList = camera.getParameters()
				.getSupportedPreviewSizes();

		// Sorting widest first means the first exact 4:3 size found below 2000 wide is the largest
		// such size.
		Collections.sort(sizeList, new PreviewSizeComparator());

		float bestRateMiss = Float.MAX_VALUE;
		Camera.Size bestSize = null;
		for (Camera.Size size : sizeList) {
			// Sizes taller than they are wide are never chosen.
			if (size.width < size.height)
				continue;
			// rateMiss is the distance of height/width from 0.75. For example, 1920x1080 gives
			// 0.5625, a miss of 0.1875, while 1280x960 gives 0 and, being under 2000 wide, is
			// returned at once.
			float rateMiss = Math.abs(0.75f - (1f * size.height) / size.width);
			// 宽度小于2000的4:3尺寸直接返回
			if (size.width * 3 == size.height * 4 && size.width < 2000)
				return size;
			// The strict comparison keeps the first, and so widest, size among equal misses.
			if (bestRateMiss > rateMiss) {
				bestRateMiss = rateMiss;
				bestSize = size;
			}
		}
		// Returns null when the list is empty or every size is taller than wide.
		return bestSize;
	}

	/** 生成apk文件的路径 */
	public static String createApkFilePath(Context context) {
		File mergedFile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/"+appDirName);
		// mkdir creates only the last folder level, and its result is not checked; canWrite
		// decides what happens next.
		if (!mergedFile.exists())
			mergedFile.mkdir();
		if (!mergedFile.canWrite())
			return null;
		// The name is the current millisecond time, so two calls in the same millisecond return
		// the same path.
		return mergedFile.getAbsolutePath() + "/"
				+ System.currentTimeMillis() + ".apk";
	}

	public static Bitmap createCombinedBitmap(Context context) {
		Bitmap mergedBitmap = null;

		Bitmap mLeftBitmap = ResultCache.getInstance().getDisplayBitmap(0);
		Bitmap mRightBitmap = ResultCache.getInstance().getDisplayBitmap(1);
		// Both display bitmaps must be present, or no image is built.
		if (mLeftBitmap == null || mRightBitmap == null)
			return null;
		Bitmap btOverlay = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.result_overlay);

		mergedBitmap = Bitmap.createBitmap(600, 406, Config.ARGB_8888)
				.copy(Config.ARGB_8888, true);
		Canvas canvas = new Canvas(mergedBitmap);
		
		
		// Each photo fills a 256x344 slot with a 30-pixel top and left margin, and there is a
		// 24-pixel gap between the slots (286 to 310).
		RectF leftRect = new RectF(30f, 30f, 286f, 374f);
		RectF rightRect = new RectF(310f, 30f, 566f, 374f);
		RectF overlayRect = new RectF(0f, 0f, 600f, 406f);
		
		canvas.drawBitmap(mLeftBitmap, null, leftRect, null);
		
		canvas.drawBitmap(mRightBitmap, null, rightRect, null);
		
		// The overlay is drawn last, so it covers both photos across the whole 600x406 area.
		canvas.drawBitmap(btOverlay, null, overlayRect, null);

		return mergedBitmap;
	}
}
