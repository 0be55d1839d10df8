/*
 * Robolectric tests of shared library code: NetworkClient with its file cache and error states,
 * ImageCache expiry and trimming, AutoRatioImageView measuring, ResultCache slots,
 * BitmapFactoryUtil's preview size choice, VersionChecker and JsonResultParser. The recorder
 * callback collects every result and state code. request clears both lists before each call and
 * waits until either list gets an entry.
 */
package com.syvotro.facemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import com.branedex.view.AutoRatioImageView;
import com.syvotro.b.a.AppInfo;
import com.syvotro.b.b.JsonResultParser;
import com.syvotro.net.ImageCache;
import com.syvotro.net.NetworkClient;
import com.syvotro.net.RequestParams;
import com.syvotro.net.ResultCallback;
import com.syvotro.utils.BitmapFactoryUtil;
import com.syvotro.utils.FileCache;
import com.syvotro.utils.ResultCache;
import com.syvotro.utils.StorageConfig;
import com.syvotro.utils.VersionChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    Context app = RuntimeEnvironment.getApplication();
    List<Object> results = new ArrayList<Object>();
    List<Integer> states = new ArrayList<Integer>();
    /**
     * Results and state codes go to separate lists, so a test can see a cached result together
     * with its state.
     */
    ResultCallback recorder = new ResultCallback() {
        public void onResultState(Object obj, int resultCode) {
            states.add(resultCode);
        }

        public void onResult(Object obj) {
            results.add(obj);
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.useServer();
        // External storage is marked mounted before each test, because the file and image cache
        // checks below depend on it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private void request(String path, boolean onlyNet) throws InterruptedException {
        results.clear();
        states.clear();
        NetworkClient.getInstance(app).execute(new RequestParams(TestSupport.server + path, null, null, 6, recorder, 0), onlyNet, false, true);
        // Waiting on either list lets a call that reports only a state, or only a result, end the
        // wait.
        TestSupport.waitFor(() -> results.size() + states.size() > 0);
    }

    @Test
    public void networkClientParsesCachesAndServesTheCacheOffline() throws Exception {
        request("/list", true);
        assertEquals(3, ((ArrayList) results.get(0)).size());
        // The lookup passes a null url with the same 6, so the stored list body is found without
        // the url.
        assertTrue(new String(FileCache.loadFromCache(new RequestParams(null, null, null, 6, null, 0))).contains("org.example.compass"));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network and onlyNet false, the client answers from the file cache with
        // the three items and reports state 6.
        request("/list", false);
        TestSupport.waitFor(() -> states.size() == 1);
        assertEquals(3, ((ArrayList) results.get(0)).size());
        assertEquals(6, (int) states.get(0));
    }

    @Test
    public void networkClientReportsAirplaneHttpErrorsAndParseFailures() throws Exception {
        // A path with no list yields state 4, an icon body yields 5, and airplane mode yields 3
        // with no result.
        request("/nothing", true);
        assertEquals(4, (int) states.get(0));
        request("/icon/a.png", true);
        assertEquals(5, (int) states.get(0));
        Settings.System.putString(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, "1");
        request("/list", true);
        assertEquals(3, (int) states.get(0));
        assertTrue(results.isEmpty());
    }

    @Test
    public void imageCacheDownloadsKeepsAndExpiresFiles() throws Exception {
        // These storage stats give 50000 free blocks, enough that nothing is trimmed; later only
        // 10 blocks are free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        String url = TestSupport.server + "/icon/cached.png";
        File file = new File(StorageConfig.imageCacheDir, FileCache.sanitizeFileName(url));
        Bitmap downloaded = new ImageCache().loadBitmap(url);
        assertEquals(48, downloaded.getWidth());
        assertTrue(file.exists());

        // A four-day-old file still yields the same pixel, and its modified time is set back to
        // the present.
        file.setLastModified(System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 4);
        assertEquals(downloaded.getPixel(0, 0), new ImageCache().loadBitmap(url).getPixel(0, 0));
        assertTrue(file.lastModified() > System.currentTimeMillis() - 60000);

        // At six days old, the load still gives a 48-pixel bitmap and the file stays in place.
        file.setLastModified(System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 6);
        assertEquals(48, new ImageCache().loadBitmap(url).getWidth());
        assertTrue(file.exists());

        // A zero modified time makes this file the oldest, so with only 10 free blocks, loading
        // another icon removes it.
        file.setLastModified(0);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 10, 10);
        new ImageCache().loadBitmap(TestSupport.server + "/icon/other.png");
        assertFalse("oldest file trimmed when space runs low", file.exists());
    }

    @Test
    public void autoRatioImageViewMeasuresWithAndWithoutAnImage() {
        AutoRatioImageView view = new AutoRatioImageView(app);
        int exactly400 = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        int atMost300 = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST);
        view.measure(exactly400, atMost300);
        assertEquals(400, view.getMeasuredWidth());
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.measure(exactly400, atMost300);
        // With a 200x100 image and an exact width of 400, the height keeps the 2:1 ratio: 400 *
        // 100 / 200 = 200, within the 300 limit.
        assertEquals(200, view.getMeasuredHeight());
    }

    @Test
    public void resultCacheSlotsFollowTheMode() throws Exception {
        ResultCache.init(app);
        ResultCache cache = ResultCache.getInstance();
        Bitmap first = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        cache.putBitmap(first, 0);
        cache.putBitmap(second, 1);
        // After setIndex(2, 1), slot 1 still shows its original bitmap until putCroppedBitmap
        // stores another one.
        cache.setIndex(2, 1);
        assertEquals(second, cache.getDisplayBitmap(1));
        cache.putCroppedBitmap(first, 1);
        assertEquals(first, cache.getDisplayBitmap(1));
        // Clearing a slot removes its display bitmap and resets its index to 0.
        cache.clearSlot(1);
        assertNull(cache.getDisplayBitmap(1));
        assertEquals(0, cache.getIndex(1));

        cache.setMode(1);
        cache.putBitmap(second, 4);
        cache.setIndex(1, 4);
        assertEquals(second, cache.getBitmap(4));
        assertEquals(1, cache.getIndex(0));
        cache.putResult(new JSONObject("{}"), 0);
        // An empty result still yields a fallback fortune text, and the same text again on a
        // second call.
        String fallback = cache.getFortuneText(app);
        assertEquals(fallback, cache.getFortuneText(app));
    }

    @Test
    public void bestPreviewSizePrefersTheWidestFourByThree() {
        Camera camera = Camera.open();
        shadowOf(camera.getParameters()).initSupportedPreviewSizes();
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).addSupportedPreviewSize(480, 640);
        shadowOf(parameters).addSupportedPreviewSize(1920, 1080);
        shadowOf(parameters).addSupportedPreviewSize(800, 600);
        shadowOf(parameters).addSupportedPreviewSize(1024, 768);
        camera.setParameters(parameters);
        // Of the added sizes, only 800x600 and 1024x768 are 4:3 landscape, and the wider one,
        // 1024, wins.
        assertEquals(1024, BitmapFactoryUtil.getBestPreviewSize(camera).width);
    }

    @Test
    public void versionCheckerStoresOnlyNewerVersions() {
        // A version is stored only if it exceeds the one already kept: 3 is new, then 3 again and
        // 2 are refused, and 4 is newer.
        assertTrue(VersionChecker.updateVersion(app, 3));
        assertFalse(VersionChecker.updateVersion(app, 3));
        assertFalse(VersionChecker.updateVersion(app, 2));
        assertTrue(VersionChecker.updateVersion(app, 4));
    }

    @Test(expected = JSONException.class)
    public void listParserTakesOptionalDescAndRequiresIcon() throws Exception {
        ArrayList list = (ArrayList) new JsonResultParser().parse(
                "{\"version\":7,\"result\":[{\"name\":\"a\",\"icon\":\"i\",\"url\":\"u\"}]}");
        // The parser stores the list's version in the static AppInfo.version and leaves desc null
        // when it is absent.
        assertEquals(7, AppInfo.version);
        assertNull(((AppInfo) list.get(0)).desc);
        // An entry without an icon makes the parser throw the JSONException that the annotation
        // expects.
        new JsonResultParser().parse("{\"version\":7,\"result\":[{\"name\":\"a\",\"url\":\"u\"}]}");
    }
}
