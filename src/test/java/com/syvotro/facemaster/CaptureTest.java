/*
 * Robolectric tests of the capture screen, MainActivity, with a front camera registered. A preview
 * frame taken by the shutter becomes a turned photo, which processing brightens and marks in the
 * cache. A gallery crop fills the cache until back clears it. Both tests reach the camera through
 * TestSupport.camera and need ResultCache.init to have run before the activity is built.
 */
package com.syvotro.facemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.syvotro.utils.ResultCache;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    MainActivity main;

    @Before
    public void openCapture() {
        // Registering a front-facing camera at id 0 gives the activity a camera to open, and the
        // cache is set up before the activity is built.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ResultCache.init(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
    }

    private static int brightness(Bitmap bitmap, int x, int y) {
        // The test frames are grey, so the red channel alone serves as brightness.
        return Color.red(bitmap.getPixel(x, y));
    }

    @Test
    public void shutterTakesOneFrameMirroredAndTurned() throws Exception {
        Camera.Size size = TestSupport.camera(main).getParameters().getPreviewSize();
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // An NV21 frame holds width*height luma bytes followed by half as many interleaved chroma
        // bytes; chroma 128 keeps it grey, and luma is 30 in the left half of each row and 220 in
        // the right half.
        for (int i = 0; i < nv21.length; i++)
            nv21[i] = (byte) (i >= size.width * size.height ? 128 : i % size.width < size.width / 2 ? 30 : 220);
        main.findViewById(R.id.shutter).performClick();
        shadowOf(TestSupport.camera(main)).invokePreviewCallback(nv21);

        Bitmap photo = main.photoBitmap;
        // The photo is turned a quarter turn, so its width is the preview height; the bright right
        // half must end at the top and the dark left half at the bottom.
        assertEquals(size.height, photo.getWidth());
        assertEquals(size.width, photo.getHeight());
        assertTrue(brightness(photo, photo.getWidth() / 2, 2) > 150);
        assertTrue(brightness(photo, photo.getWidth() / 2, photo.getHeight() - 3) < 80);
        assertEquals(View.VISIBLE, main.findViewById(R.id.process).getVisibility());

        int before = brightness(photo, photo.getWidth() / 2, photo.getHeight() - 3);
        main.findViewById(R.id.process).performClick();
        ImageView shown = main.findViewById(R.id.captured_image);
        TestSupport.waitFor(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap() != photo);
        Bitmap eye = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // Processing must lift the dark bottom by more than 30 red levels and mark cache slot 0
        // with index 1.
        assertTrue(brightness(eye, eye.getWidth() / 2, eye.getHeight() - 3) > before + 30);
        assertEquals(1, ResultCache.getInstance().getIndex(0));

        // After processing, the shutter moves on to AnalysisActivity for the same type and
        // finishes this screen.
        main.findViewById(R.id.shutter).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AnalysisActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("type", -1));
        assertTrue(main.isFinishing());
    }

    @Test
    public void galleryPickCropsIntoTheCacheAndBackDropsIt() throws Exception {
        main.findViewById(R.id.use_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals("true", pick.intent.getStringExtra("crop"));
        Uri output = pick.intent.getParcelableExtra("output");
        assertTrue(output.getPath().startsWith(main.getExternalCacheDir().getAbsolutePath()));
        // The test writes an 80-pixel-tall JPEG at the crop output path itself, then delivers
        // RESULT_OK so that the activity reads that file.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertEquals(80, main.photoBitmap.getHeight());
        assertEquals(main.photoBitmap, ResultCache.getInstance().getDisplayBitmap(0));

        // Back drops the photo and restarts the preview; swap then changes the camera and shows a
        // focus icon whose click requests autofocus.
        main.findViewById(R.id.process_back).performClick();
        assertNull(main.photoBitmap);
        assertTrue(shadowOf(TestSupport.camera(main)).isPreviewing());

        main.findViewById(R.id.swap).performClick();
        View focus = main.findViewById(R.id.focus_icon);
        assertTrue("focus icon shows", focus.isShown() && focus.getWidth() > 0 && focus.getHeight() > 0);
        focus.performClick();
        assertTrue(shadowOf(TestSupport.camera(main)).hasRequestedAutoFocus());
    }
}
