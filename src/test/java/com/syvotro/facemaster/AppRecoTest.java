/*
 * Robolectric tests of AppRecoActivity against BackendServer. The list leaves out apps already
 * installed and loads icons, and a download runs through DownloadService and ends in an install
 * prompt. A failed load shows a retry view that reloads the list.
 */
package com.syvotro.facemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppRecoTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.useServer();
        // StartActivity.items is static, so it is cleared before each test; with
        // org.example.weather installed, two of the listed apps remain.
        StartActivity.items = null;
        TestSupport.install("org.example.weather");
    }

    private static boolean iconLoaded(ListView list, String icon) {
        View row = list.getChildAt(0);
        if (row == null || !(((ImageView) row.findViewById(R.id.reco_app_icon)).getDrawable() instanceof BitmapDrawable))
            return false;
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) row.findViewById(R.id.reco_app_icon)).getDrawable();
        // The expected colour ORs full alpha, the icon path's hashCode and 0x404040; for example,
        // a hash of 0x00010203 gives 0xff414243.
        return shown.getBitmap().getPixel(1, 1) == (0xff000000 | icon.hashCode() | 0x404040);
    }

    @Test
    public void listLeavesOutInstalledAppsLoadsIconsAndDownloads() throws Exception {
        AppRecoActivity reco = Robolectric.buildActivity(AppRecoActivity.class).setup().get();
        ListView list = reco.findViewById(R.id.list_app);
        TestSupport.waitFor(() -> list.getAdapter() != null && iconLoaded(list, "/icon/notepad.png"));
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("org.example.notepad", ((TextView) row.findViewById(R.id.reco_app_name)).getText().toString());

        row.findViewById(R.id.reco_app_download).performClick();
        // Clicking download shows the row's progress bar and starts DownloadService with the APK
        // URL as its url extra.
        assertEquals(View.VISIBLE, row.findViewById(R.id.reco_app_progress).getVisibility());
        Intent download = shadowOf(reco).getNextStartedService();
        assertEquals(TestSupport.server + "/apk/notepad.apk", download.getStringExtra("url"));

        DownloadService service = Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1).get();
        DownloadManager manager = (DownloadManager) service.getSystemService(DownloadManager.class);
        // The request just enqueued is taken to be the last one, so its id is the request count
        // minus one.
        long id = shadowOf(manager).getRequestCount() - 1;
        // A retry start with a null intent must not enqueue a second request, so the count stays
        // at id plus one.
        service.onStartCommand(null, Service.START_FLAG_RETRY, 2);
        assertEquals("a restart without an intent downloads nothing", id + 1, shadowOf(manager).getRequestCount());
        assertEquals(TestSupport.server + "/apk/notepad.apk", shadowOf(shadowOf(manager).getRequest(id)).getUri().toString());
        // Broadcasting completion for that id makes the service start an install activity for the
        // downloaded APK file.
        service.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith(".apk"));

        reco.findViewById(R.id.bar_app_draw).performClick();
        assertTrue(reco.isFinishing());
    }

    @Test
    public void failedLoadOffersRetry() throws Exception {
        // Port 1 on loopback fails the load, so the state view with the retry button becomes
        // visible.
        System.setProperty("facemaster.server", "http://127.0.0.1:1");
        AppRecoActivity reco = Robolectric.buildActivity(AppRecoActivity.class).setup().get();
        TestSupport.waitFor(() -> reco.findViewById(R.id.app_reco_state).getVisibility() == View.VISIBLE);

        // useServer is called again, so the retry click loads the two apps that are not installed.
        TestSupport.useServer();
        reco.findViewById(R.id.retry_load).performClick();
        ListView list = reco.findViewById(R.id.list_app);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }
}
