package com.syvotro.facemaster;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.hardware.Camera;

import backend.BackendServer;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Host parts of the tests: the backend stand-in on loopback and waiting for background work. */
class TestSupport {
    /**
     * Null until the first useServer, then kept for the JVM, so every test uses one server and
     * port.
     */
    static String server;

    /** Starts the backend stand-in once and points the app's server setting at it. */
    static void useServer() throws Exception {
        if (server == null)
            server = BackendServer.start(0);
        System.setProperty("facemaster.server", server);
    }

    /** Installs a package on the device under that name. */
    static void install(String packageName) {
        PackageInfo installed = new PackageInfo();
        installed.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
    }

    /** The camera that the capture screen holds open. */
    static Camera camera(MainActivity main) throws Exception {
        // Looks the private field up by name, so renaming it makes this throw NoSuchFieldException
        // at run time.
        Field field = MainActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(main);
    }

    /** Runs the main looper, 20 ms at a time, until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round advances the main looper 20 ms so that delayed posts come due, and sleeps
            // 20 ms of real time so that background threads can progress.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // Checks once more after the loop, so a condition that became true on the last round still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
