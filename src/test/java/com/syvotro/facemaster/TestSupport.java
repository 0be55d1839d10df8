package com.syvotro.facemaster;

import static org.junit.Assert.assertTrue;

import backend.BackendServer;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Host parts of the tests: the backend stand-in on loopback and waiting for background work. */
class TestSupport {
    static String server;

    /** Starts the backend stand-in once and points the app's server setting at it. */
    static void useServer() throws Exception {
        if (server == null)
            server = BackendServer.start(0);
        System.setProperty("facemaster.server", server);
    }

    /** Runs the main looper, 20 ms at a time, until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
