/*
 * Robolectric tests of FeedBackActivity. Sending blank text only shows a toast, while sending text
 * and contact stores both in a preferences file and closes the screen after a short delay. Cancel
 * closes the screen too.
 */
package com.syvotro.facemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void emptyTextSendsNothingThenTextAndContactAreSent() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        SharedPreferences store = feedback.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
        ((EditText) feedback.findViewById(R.id.feedback_input)).setText("   ");
        // Input made only of whitespace counts as empty, so a toast appears and no replies key is
        // written.
        feedback.findViewById(R.id.btn_send).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(store.contains("replies"));

        ((EditText) feedback.findViewById(R.id.feedback_input)).setText("拍照太慢了");
        ((EditText) feedback.findViewById(R.id.contact_input)).setText("qq 12345");
        feedback.findViewById(R.id.btn_send).performClick();
        assertEquals("反馈已经发送", ShadowToast.getTextOfLatestToast());
        // Replies are stored as a JSON array of texts, and the contact as a JSON object under the
        // contact key.
        assertEquals("[\"拍照太慢了\"]", store.getString("replies", null));
        assertEquals("{\"contact\":\"qq 12345\"}", store.getString("contact", null));
        // The activity finishes after a delay, so the looper is idled 500 ms before the check.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void cancelCloses() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        feedback.findViewById(R.id.btn_cancel).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(feedback.isFinishing());
    }
}
