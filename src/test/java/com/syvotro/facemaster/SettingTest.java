/*
 * Runs the settings screen under Robolectric against the loopback backend. A first launch fetches
 * and stores three recommended apps with icons, and a second launch shows them from that store in
 * the grid. The grid's download button, then the update, feedback and back buttons, are checked in
 * turn.
 */
package com.syvotro.facemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.syvotro.utils.RecommendItem;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void newListIsStoredWithIconsThenShownFromStoreAndDownloads() throws Exception {
        // Must come before the first activity is built, so that its list request goes to the
        // loopback server.
        TestSupport.useServer();
        SettingActivity first = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The fetch runs off the main thread, so the store is polled; waitFor fails with "timed
        // out" after ten seconds.
        TestSupport.waitFor(() -> RecommendItem.queryAll().size() == 3);
        ArrayList stored = RecommendItem.queryAll();
        assertEquals("org.example.notepad", ((RecommendItem) stored.get(0)).getName());
        assertNotNull(((RecommendItem) stored.get(0)).getIcon());

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        GridView grid = again.findViewById(R.id.tuijian_appgrid);
        TestSupport.waitFor(() -> grid.getChildCount() == 3);
        // Lets work posted by the second launch settle before the count is checked, so a reload
        // that stored the rows again would show as more than 3.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(3, RecommendItem.queryAll().size());

        grid.getChildAt(1).findViewById(R.id.button1).performClick();
        Intent download = shadowOf(again).getNextStartedService();
        assertEquals(TestSupport.server + "/apk/weather.apk", download.getStringExtra("url"));
        assertEquals("org.example.weather", download.getStringExtra("contentName"));
        // The button is disabled at once on click and enabled again only after the main looper has
        // advanced three seconds.
        assertFalse(grid.getChildAt(1).findViewById(R.id.button1).isEnabled());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(grid.getChildAt(1).findViewById(R.id.button1).isEnabled());

        again.findViewById(R.id.button_settingupdate).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("没有wifi连接", ShadowToast.getTextOfLatestToast());
        again.findViewById(R.id.button_settingfeedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        again.findViewById(R.id.setting_back).performClick();
        assertTrue(again.isFinishing());
    }
}
