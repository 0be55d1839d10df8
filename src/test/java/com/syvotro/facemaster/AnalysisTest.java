/*
 * Robolectric tests of AnalysisActivity: each test puts a solid photo into ResultCache for a type,
 * builds the activity for that type and drives its buttons against BackendServer. The first type
 * asks for a birthday before uploading and then pages through features, the second type uploads at
 * once, and a refused connection exercises the error path and its retry. setUp must run first, so
 * that TestSupport.useServer, the cache and the phone-state permission are in place before any
 * activity starts.
 */
package com.syvotro.facemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.branedex.view.DateSelectDialog;
import com.syvotro.utils.ResultCache;

import backend.BackendServer;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.useServer();
        ResultCache.init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Red and green are fixed and blue is 70 plus the type, so each type caches a photo of its own
     * shade in its own slot.
     */
    static AnalysisActivity analyse(int type) {
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(120, 90, 70 + type));
        ResultCache.getInstance().putBitmap(photo, type);
        return Robolectric.buildActivity(AnalysisActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    private static String line(AnalysisActivity analysis, int id) {
        return ((TextView) analysis.findViewById(id)).getText().toString();
    }

    /** The two lines on the screen are the ones that the backend stand-in picks for the feature from its lists. */
    private static void assertShows(AnalysisActivity analysis, String feature) {
        String first = line(analysis, R.id.info_line_1), second = line(analysis, R.id.info_line_2);
        String[] kinds = BackendServer.TYPES[Arrays.asList(BackendServer.FEATURES).indexOf(feature)];
        // Each kind must hold at least two space-separated words, and only the second is shown: a
        // kind "a b" must appear as 您的b透露出您的性格。
        assertTrue(first, Arrays.stream(kinds).anyMatch(kind -> first.equals("您的" + kind.split(" ")[1] + "透露出您的性格。")));
        assertTrue(second, Arrays.asList(BackendServer.SECOND_LINES).contains(second));
    }

    @Test
    public void birthdayThenUploadThenPagesThroughTheFeatures() throws Exception {
        AnalysisActivity analysis = analyse(0);
        // The birthday dialog only appears after the main looper has advanced, so two seconds are
        // idled before the latest dialog is read.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DateSelectDialog);
        // DatePicker months count from zero, so month 4 here is stored as 5 in the 1991_5_20
        // checked below.
        dialog.updateDate(1991, 4, 20);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> analysis.state == 2 && line(analysis, R.id.info_line_1).length() > 0);
        assertEquals("1991_5_20", analysis.selectedDate);
        assertShows(analysis, "eyebrow");

        // Next moves one feature forward and return moves one back, so next, next, return lands on
        // eye_distance again.
        analysis.findViewById(R.id.btn_next).performClick();
        assertShows(analysis, "eye_distance");
        analysis.findViewById(R.id.btn_next).performClick();
        analysis.findViewById(R.id.btn_return).performClick();
        assertShows(analysis, "eye_distance");
        analysis.findViewById(R.id.btn_next).performClick();
        assertShows(analysis, "face");

        ImageView photo = analysis.findViewById(R.id.face_frame);
        Bitmap before = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // Upload replaces the shown bitmap asynchronously, so the test waits for a different
        // Bitmap object and then expects type index 1 both on the activity and in cache slot 0.
        analysis.findViewById(R.id.btn_upload).performClick();
        TestSupport.waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap() != before);
        assertEquals(1, analysis.typeIndex);
        assertEquals(1, ResultCache.getInstance().getIndex(0));

        analysis.findViewById(R.id.btn_share_result).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(analysis).getNextStartedActivity().getAction());

        // Next past the last feature opens a confirmation dialog, and its ok button starts
        // MainActivity for type 1, the type after this one.
        analysis.findViewById(R.id.btn_next).performClick();
        Dialog goOn = ShadowDialog.getLatestDialog();
        goOn.findViewById(R.id.button_ok).performClick();
        Intent next = shadowOf(analysis).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", -1));
    }

    @Test
    public void secondTypeUploadsAtOnceAndEndsOnShare() throws Exception {
        AnalysisActivity analysis = analyse(1);
        TestSupport.waitFor(() -> analysis.state == 2 && line(analysis, R.id.info_line_1).length() > 0);
        assertShows(analysis, "eye");
        analysis.findViewById(R.id.btn_next).performClick();
        // Two nexts move from eye to nose, and a third next past the end starts ShareActivity
        // instead of showing a dialog.
        analysis.findViewById(R.id.btn_next).performClick();
        assertShows(analysis, "nose");
        analysis.findViewById(R.id.btn_next).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(analysis).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedUploadEndsInStateThreeAndRetries() throws Exception {
        // Port 1 on loopback refuses the connection, so the upload fails and the activity reaches
        // state 3 with the face error toast.
        System.setProperty("facemaster.server", "http://127.0.0.1:1");
        AnalysisActivity analysis = analyse(1);
        TestSupport.waitFor(() -> analysis.state == 3 && ShadowToast.getLatestToast() != null);
        assertEquals(analysis.getString(R.string.tips_face_error), ShadowToast.getTextOfLatestToast());
        assertTrue(analysis.findViewById(R.id.btn_action).isClickable());

        // Calling TestSupport.useServer again before the retry click lets the second upload
        // succeed and reach state 2.
        TestSupport.useServer();
        analysis.findViewById(R.id.btn_action).performClick();
        TestSupport.waitFor(() -> analysis.state == 2);
    }
}
