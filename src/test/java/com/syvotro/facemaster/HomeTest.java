/*
 * Robolectric tests of StartActivity, the home screen. It counts recommended apps not yet
 * installed and drops one when a package-added broadcast arrives. It also opens each job's
 * activity and rations the daily fortune through a stored counter.
 */
package com.syvotro.facemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.syvotro.utils.PreferenceHelper;
import com.syvotro.utils.ResultCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    StartActivity home;

    @Before
    public void startHome() throws Exception {
        TestSupport.useServer();
        // StartActivity.items is static, so it is reset before each home screen is built; with
        // org.example.weather installed, the count is 2.
        StartActivity.items = null;
        TestSupport.install("org.example.weather");
        home = Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private String clickAndNext(int id) {
        home.findViewById(id).performClick();
        // Short class names are relative to the package, hence the leading dot in the expected
        // names.
        return shadowOf(home).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void homeCountsAppsNotInstalledAndOpensEachJob() throws Exception {
        TextView count = home.findViewById(R.id.local_recommand);
        TestSupport.waitFor(() -> "2".equals(count.getText().toString()));

        // PackageReceiver removes org.example.notepad from the shared list, which leaves one item.
        home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.notepad")));
        ShadowLooper.idleMainLooper();
        assertEquals(1, StartActivity.items.size());

        assertEquals(".MainActivity", clickAndNext(R.id.button_firstworkmodegod));
        assertEquals(".AppRecoActivity", clickAndNext(R.id.button_firstworkmodeface));
        assertEquals(".SettingActivity", clickAndNext(R.id.button_settingsmin));
        assertEquals(".FortuneTypeSelecterActivity", clickAndNext(R.id.button_firstworkmodebetter));
        assertEquals(1, ResultCache.getInstance().getMode());
    }

    @Test
    public void dailyFortuneIsFreeOnceADayThenCountsThenSendsToApps() {
        // The first click is free. With the counter at 1, the next click still opens the selector
        // and lowers the counter to 0. With 0, the button sends the user to AppRecoActivity with a
        // hint toast.
        assertEquals(".FortuneTypeSelecterActivity", clickAndNext(R.id.button_firstworkmodebetter));
        new PreferenceHelper(home).putValue("xiangmiancishikey", 1);
        assertEquals(".FortuneTypeSelecterActivity", clickAndNext(R.id.button_firstworkmodebetter));
        assertEquals(0, (int) new PreferenceHelper(home).getValue("xiangmiancishikey"));
        assertEquals(".AppRecoActivity", clickAndNext(R.id.button_firstworkmodebetter));
        assertTrue(ShadowToast.showedToast(home.getString(R.string.wuliang_hint)));
    }
}
