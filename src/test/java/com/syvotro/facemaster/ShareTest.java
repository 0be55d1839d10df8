/*
 * Checks the share screen built from two readings put into ResultCache beforehand, each a 30×40
 * bitmap with a result_type object, at index 0 and index 1. The screen shows a 600-wide preview
 * and the text for reading 0. The feature button switches to reading 1 and share_back returns to
 * reading 0; from there, two feature clicks save the photo and go home. expected recomputes each
 * text apart from the app, from the byte sum of the three result words.
 */
package com.syvotro.facemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvotro.utils.ResultCache;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Filled anew by setUp before each test; the second test overwrites both results before it
     * builds the activity.
     */
    ResultCache cache;

    @Before
    public void bothReadingsDone() throws Exception {
        ResultCache.init(RuntimeEnvironment.getApplication());
        cache = ResultCache.getInstance();
        cache.putBitmap(Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888), 0);
        cache.putBitmap(Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888), 1);
        cache.putResult(new JSONObject("{\"result_type\":{\"eye_distance\":\"wide\",\"eyebrow\":\"sword\",\"face\":\"round\"}}"), 0);
        cache.putResult(new JSONObject("{\"result_type\":{\"eye\":\"almond\",\"mouth\":\"cherry\",\"nose\":\"gall\"}}"), 1);
    }

    /** The text that the byte sum of the three words picks from the two arrays. */
    static String expected(String words, int first, int second) {
        // Worked example: "wideswordround" sums to 425 + 559 + 552 = 1536, so both arrays are read
        // at index 6. Addition ignores order, so only the words count, not the order of the keys.
        int sum = 0;
        // getBytes uses the platform charset and b & 0xFF counts each byte as 0 to 255, so a
        // Chinese word adds the bytes of its multibyte encoding, not a char code.
        for (byte b : words.getBytes())
            sum += b & 0xFF;
        // Each array needs at least ten entries, since sum % 10 ranges over 0 to 9.
        String[] a = RuntimeEnvironment.getApplication().getResources().getStringArray(first);
        String[] b = RuntimeEnvironment.getApplication().getResources().getStringArray(second);
        // Each line is indented by four spaces and the two lines are joined by one newline; the
        // view's text must match this exactly.
        return "    " + a[sum % 10] + "\n    " + b[sum % 10];
    }

    @Test
    public void sharePageShowsFortuneThenFeatureThenGoesHome() {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        Bitmap combined = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.preview_bitmap)).getDrawable()).getBitmap();
        // Only the width is checked, although each cached bitmap is 30 wide.
        assertEquals(600, combined.getWidth());
        TextView text = share.findViewById(R.id.description_text);
        assertEquals(expected("wideswordround", R.array.male00, R.array.male01), text.getText().toString());

        // The second reading's text replaces the first in the same view.
        share.findViewById(R.id.feature_button).performClick();
        assertEquals(expected("almondcherrygall", R.array.male10, R.array.male11), text.getText().toString());
        share.findViewById(R.id.share_back).performClick();
        assertEquals(expected("wideswordround", R.array.male00, R.array.male01), text.getText().toString());

        share.findViewById(R.id.title_action_2).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());

        // Two clicks are needed here: the first switches to the feature reading as before, and the
        // second saves the photo, starts StartActivity with the save_photo_done toast and
        // finishes.
        share.findViewById(R.id.feature_button).performClick();
        share.findViewById(R.id.feature_button).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertEquals(share.getString(R.string.save_photo_done), ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    @Test
    public void readingsInChinesePickTheirTexts() throws Exception {
        // Overwrites both slots filled in setUp with Chinese words, so the expected texts depend
        // on their multibyte byte sums.
        cache.putResult(new JSONObject("{\"result_type\":{\"eye_distance\":\"宽\",\"eyebrow\":\"剑眉\",\"face\":\"圆脸\"}}"), 0);
        cache.putResult(new JSONObject("{\"result_type\":{\"eye\":\"丹凤眼\",\"mouth\":\"樱桃嘴\",\"nose\":\"悬胆鼻\"}}"), 1);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        TextView text = share.findViewById(R.id.description_text);
        assertEquals(expected("宽剑眉圆脸", R.array.male00, R.array.male01), text.getText().toString());
        share.findViewById(R.id.feature_button).performClick();
        assertEquals(expected("丹凤眼樱桃嘴悬胆鼻", R.array.male10, R.array.male11), text.getText().toString());
    }
}
