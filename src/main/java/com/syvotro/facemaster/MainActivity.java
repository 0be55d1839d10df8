/*
 * Runs the photo screen. It shows a camera preview and takes a single preview frame, or a cropped
 * gallery image, as the photo. It then either posts a processing task to a worker thread or hands
 * the photo to AnalysisActivity. The "type" extra picks the ResultCache slot under which the
 * cropped and final bitmaps are stored. isPreview switches the screen between live preview and a
 * held photo, and updateButtons redraws the controls for each state. The camera is opened in
 * onResume and released in onPause, while the native engine and worker thread live from onCreate
 * to onDestroy.
 */
package com.syvotro.facemaster;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvozo.MTJNI;
import com.umeng.analytics.MobclickAgent;
import com.syvotro.utils.ResultCache;
import com.syvotro.utils.BitmapFactoryUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class MainActivity extends Activity implements Camera.PreviewCallback,
		SurfaceHolder.Callback {

	private Camera camera = null;
	private SurfaceView previewSurface = null;
	private ImageView modeIcon = null;
	private Button leftButton = null;
	private Button rightButton = null;
	private ImageView hintImage = null;

	ProgressDialog progressDialog = null;

	/**
	 * True while the live preview is shown and false once a photo is held in photoBitmap; most
	 * click branches test it to decide what a button means.
	 */
	private boolean isPreview = true;

	private int screenWidth;

	/**
	 * Indexed directly by type when ResultCache mode is 0.
	 */
	private int[] tipIcons = { R.drawable.button_hint_3,
			R.drawable.button_hint_1, R.drawable.button_hint_2 };

	private int[] randomIcons = { R.drawable.random_1, R.drawable.random_2,
			R.drawable.random_3, R.drawable.random_4, R.drawable.random_5,
			R.drawable.random_6, R.drawable.random_7, R.drawable.random_8,
			R.drawable.random_9 };

	/**
	 * The held photo; process_back detaches it from photoView before recycling and nulling it, so
	 * the view never draws a recycled bitmap.
	 */
	Bitmap photoBitmap;
	ImageView photoView;

	/**
	 * Result slot read from the "type" extra in onCreate, defaulting to 0.
	 */
	int type = 0;

	private Handler uiHandler = null;
	private ImageView focusImage = null;

	/**
	 * 执行图像处理任务的工作线程
	 */
	private HandlerThread workThread;
	/**
	 * Bound to workThread's looper, so posted tasks run off the UI thread in the order they were
	 * posted; uiHandler is its main-thread counterpart.
	 */
	private Handler workHandler;
	MTJNI faceJni;

	/**
	 * 启动图像处理的按钮
	 */
	Button processButton = null;

	int pendingValue = 0;

	/**
	 * Releases any open camera, then opens the one at index and applies a preview size. The
	 * surface is hidden during the switch and made visible again at the end, which lets
	 * surfaceChanged bind it and start the preview. If Camera.open throws, a non-cancelable dialog
	 * is shown whose button goes to FinishOnClickListener, and the method returns with camera
	 * null.
	 */
	private void openCamera(int index) {

		if (camera != null) {

			camera.stopPreview();
			camera.release();
			camera = null;

		}

		previewSurface.setVisibility(View.INVISIBLE);

		// With zero cameras nothing is opened and camera stays null; configurePreviewSize and
		// surfaceChanged both skip a null camera.
		if (camera == null && Camera.getNumberOfCameras() > 0) {

			// 打开指定索引的相机
			try {

				camera = Camera.open(index);

			} catch (RuntimeException ex) {

				// 打开相机失败，通知用户
				camera = null;

				new AlertDialog.Builder(this)
						.setTitle(R.string.open_camera_failed)
						.setCancelable(false)
						.setPositiveButton(R.string.confirm,
								new FinishOnClickListener(this)).create()
						.show();

				return;

			}

		}

		// 配置合适的预览分辨率
		configurePreviewSize(camera);

		// 显示相机捕获到的图像
		previewSurface.getHolder().addCallback(this);
		previewSurface.setVisibility(View.VISIBLE);

	}

	public static void start(Context ctx) {
		MainActivity.startWithType(ctx, 0);
	}

	/**
	 * The type put here is read back in onCreate; start() is the same call with type 0.
	 */
	public static void startWithType(Context context, int type) {
		Intent it = new Intent(context, MainActivity.class);
		it.putExtra("type", type);
		context.startActivity(it);
	}

	/**
	 * Applies the size chosen by BitmapFactoryUtil.getBestPreviewSize; onPreviewFrame later reads
	 * this size back to decode the captured frame.
	 */
	private void configurePreviewSize(Camera camera) {

		if (camera != null) {

			Camera.Size previewSize = BitmapFactoryUtil
					.getBestPreviewSize(camera);
			Camera.Parameters param = camera.getParameters();
			param.setPreviewSize(previewSize.width, previewSize.height);
			camera.setParameters(param);

		}

	}

	/**
	 * Decodes the asset at full size as ARGB_8888, closes the stream and hands the bitmap to
	 * MTInit together with the package name. An IOException from here, or from opening the asset,
	 * makes onCreate release the engine and set faceJni to null.
	 */
	private void initFaceEngine(InputStream ins) throws IOException {

		final BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = 1;
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		final Bitmap baseBitmap = BitmapFactory
				.decodeStream(ins, null, opt);
		ins.close();

		faceJni.MTInit("com.syvotro.facemaster", baseBitmap);

	}

	/**
	 * 根据是否处于预览状态更新控件图标
	 * 
	 * @param isPlaying
	 *            true表示当前处于预览，否则表示当前有已捕获的图像
	 */
	private void updateButtons(boolean isPlaying) {

		modeIcon.setImageResource(isPlaying ? R.drawable.mode_photo
				: R.drawable.icon_gallery);

		leftButton
				.setBackgroundResource(isPlaying ? R.drawable.button_back
						: R.drawable.button_del);

		rightButton
				.setBackgroundResource(isPlaying ? R.drawable.shutter
						: R.drawable.button_again);

		// 默认隐藏并禁用处理按钮
		processButton.setBackgroundResource(R.drawable.button_continue);
		processButton.setVisibility(View.INVISIBLE);
		processButton.setEnabled(false);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent it) {
		super.onActivityResult(requestCode, resultCode, it);
		// Only RESULT_OK is handled. The picker was asked to write its crop to tempPhotoPath, so
		// that file is decoded here, giving the same state change as a successful onPreviewFrame.
		if (resultCode == Activity.RESULT_OK) {
			// 读取裁剪过的图像并显示
			isPreview = false;
			photoBitmap = BitmapFactory.decodeFile(tempPhotoPath);
			photoView.setImageBitmap(photoBitmap);
			updateButtons(isPreview);
			// 当前有已捕获的图像，处理按钮开启
			processButton.setVisibility(View.VISIBLE);
			processButton.setEnabled(true);
			processButton.setBackgroundResource(R.drawable.button_process);
			ResultCache.getInstance().putCroppedBitmap(photoBitmap, type);
		}
	}

	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.focus_icon:
			// autoFocus with a null callback only triggers focusing; the tap is ignored while a
			// photo is held or no camera is open.
			if (camera != null && isPreview) {
				camera.autoFocus(null);
			}
			break;

		case R.id.process:
			// The button is disabled and a non-cancelable spinner is shown before processTask is
			// posted to the worker thread, so another tap cannot queue a second run.
			if (!isPreview) {
				// 点击处理按钮启动图像处理
				processButton.setEnabled(false);
				progressDialog = new ProgressDialog(this);
				progressDialog.setCancelable(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(this.getResources().getString(
						R.string.hint_pic_process));
				progressDialog.show();
				workHandler.post(processTask);
			}
			break;

		case R.id.use_gallery:
			// Asks a picker to crop the chosen image to 3:4, scaled to 600x800 JPEG. The result
			// goes to a new file in the external cache directory named after the current time in
			// milliseconds. return-data is false, so the image comes back through that file, which
			// onActivityResult reads.
			Intent it = new Intent("android.intent.action.GET_CONTENT", null);
			tempPhotoPath = this.getExternalCacheDir().getAbsolutePath() + "/"
					+ System.currentTimeMillis() + ".jpg";
			it.putExtra("output", Uri.fromFile(new File(tempPhotoPath)));
			it.setType("image/*");
			it.putExtra("crop", "true");
			it.putExtra("aspectX", 3);
			it.putExtra("aspectY", 4);
			it.putExtra("outputX", 600);
			it.putExtra("outputY", 800);
			it.putExtra("noFaceDetection", true);
			it.putExtra("return-data", false);
			it.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(it, 1);
			break;

		// In preview this returns to StartActivity. With a held photo it releases the engine,
		// recycles the bitmap and restarts the preview on the still-open camera.
		case R.id.process_back:
			// 预览时返回首页，否则放弃已捕获的图像并重新预览
			if (isPreview) {
				StartActivity.start(this);
				finish();
			} else {
				faceJni.MTRelease();
				if (photoBitmap != null && !photoBitmap.isRecycled()) {
					photoView.setImageBitmap(null);
					photoBitmap.recycle();
					photoBitmap = null;
				}

				isPreview = true;
				updateButtons(isPreview);
				camera.startPreview();
			}
			break;

		// In preview this arms a one-shot capture: the next frame reaches onPreviewFrame, which
		// clears the callback. With a held photo it stores the bitmap under type, then opens
		// AnalysisActivity and closes this screen.
		case R.id.shutter:
			if (isPreview) {
				camera.setPreviewCallback(this);
			} else {
				ResultCache.getInstance().putBitmap(photoBitmap, type);
				AnalysisActivity.start(MainActivity.this, type);
				finish();
			}
			break;

		case R.id.swap:
			// 摄像头索引自增1，表示下一索引的摄像头
			cameraIndex = (cameraIndex + 1) % Camera.getNumberOfCameras();
			openCamera(cameraIndex);
			break;

		}

	}

	/**
	 * Built in onCreate as a FilterRunnable and run on workHandler's thread.
	 */
	private Runnable processTask;

	/**
	 * 当前的摄像头索引
	 */
	private int cameraIndex = 0;

	/**
	 * Set when the gallery picker is launched and read back in onActivityResult.
	 */
	private String tempPhotoPath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		modeIcon = (ImageView) findViewById(R.id.mode_icon);

		previewSurface = (SurfaceView) findViewById(R.id.preview_view);
		// Camera preview on older Android versions needs push buffers; newer versions ignore this
		// deprecated setting.
		previewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		leftButton = (Button) findViewById(R.id.process_back);
		rightButton = (Button) findViewById(R.id.shutter);

		hintImage = (ImageView) findViewById(R.id.hint_icon);
		focusImage = (ImageView) findViewById(R.id.focus_icon);

		photoView = (ImageView) findViewById(R.id.captured_image);

		processButton = (Button) findViewById(R.id.process);

		type = getIntent().getIntExtra("type", 0);

		// 设置提示图标或随机图标
		if (ResultCache.getInstance().getMode() == 0) {

			hintImage.setImageResource(tipIcons[type]);

		} else {

			// In mode 1 a random one of the nine icons is shown instead, chosen uniformly by
			// nextInt(9).
			hintImage.setImageResource(randomIcons[new Random()
					.nextInt(randomIcons.length)]);

		}

		// 获取屏幕宽度
		screenWidth = this.getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();

		// 主线程的Handler
		uiHandler = new Handler();

		// 清除指定类型的结果
		if (ResultCache.getInstance().getMode() == 0) {
			ResultCache.getInstance()
					.clearSlot(type);
		}

		// 启动图像处理相关的工作线程
		workThread = new HandlerThread("mtthread");
		// A HandlerThread must be started before getLooper returns its looper, so workHandler is
		// created only after start.
		workThread.start();

		workHandler = new Handler(workThread.getLooper());
		processTask = new FilterRunnable(this);

		faceJni = new MTJNI();

		try {
			initFaceEngine(getApplication().getAssets().open(
					"ndk_check_color.bmp"));
		} catch (IOException e) {
			e.printStackTrace();
			faceJni.MTRelease();
			faceJni = null;
		}

		// 启动时默认选择最后一个相机
		cameraIndex = Camera.getNumberOfCameras() - 1;

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// 退出时释放图像处理算法的资源
		if (faceJni != null) {

			faceJni.MTRelease();

		}

		faceJni = null;

		// 销毁工作线程
		if (workThread != null) {
			// quit stops the worker looper, and tasks still queued on workHandler are dropped.
			workThread.quit();
		}

		workHandler = null;
		workThread = null;

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Drops pending UI callbacks and releases the camera; onResume reopens the camera at the
		// same cameraIndex.
		uiHandler.removeCallbacksAndMessages(null);
		if (camera != null) {
			camera.release();
		}
		camera = null;
	}

	/**
	 * 相机获取到拍照的图像
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

		// Turns the first frame after the shutter into the photo; leaving preview and clearing the
		// callback keep later frames from replacing it. The frame is decoded as YUV at the current
		// preview size, mirrored horizontally for a front camera, then rotated 90 degrees to match
		// the portrait display set in surfaceChanged. For example, a 640x480 frame becomes a
		// 480x640 bitmap. On IOException the screen returns to preview.
		isPreview = false;
		this.camera.setPreviewCallback(null);
		this.camera.stopPreview();

		Camera.Size size = this.camera.getParameters().getPreviewSize();

		try {
			final Bitmap captureBitmap = BitmapFactoryUtil.yuvToBitmap(data,
					size.width, size.height);
			final Matrix matrix = new Matrix();
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(this.cameraIndex, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				matrix.postScale(-1f, 1f);
			}
			matrix.postRotate(90f);
			photoBitmap = Bitmap.createBitmap(captureBitmap, 0, 0,
					captureBitmap.getWidth(), captureBitmap.getHeight(),
					matrix, true);
			photoView.setImageBitmap(photoBitmap);
			updateButtons(isPreview);
			// 当前有已捕获的图像，处理按钮开启
			processButton.setVisibility(View.VISIBLE);
			processButton.setEnabled(true);
			processButton.setBackgroundResource(R.drawable.button_process);
			ResultCache.getInstance().putCroppedBitmap(photoBitmap,
					type);
		} catch (IOException e) {
			e.printStackTrace();
			// 拍照失败，提示用户
			Toast.makeText(this, R.string.capture_image_failed,
					Toast.LENGTH_SHORT).show();
			isPreview = true; // 回到预览模式
			updateButtons(isPreview);
			this.camera.startPreview();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 启动相机预览
		openCamera(cameraIndex);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Runs whenever the surface appears or changes size. It sets portrait orientation, binds
		// the holder, starts the preview and triggers autofocus; a failed setPreviewDisplay is
		// only logged.
		if (camera != null) {
			// 设置相机的预览角度
			camera.setDisplayOrientation(90);
			try {
				// 绑定相机预览时的Surface
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 开始预览
			camera.startPreview();
			// 每次开启预览都自动对焦
			camera.autoFocus(null);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

}
