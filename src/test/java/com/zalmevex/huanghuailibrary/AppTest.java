package com.zalmevex.huanghuailibrary;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.LibraryServer;

/** Base of the job tests: the backend stand-in runs (reset to its seed) and the app runs on a {@link Device}. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected LibraryServer server;
    protected Device device;

    @Before
    public void startServer() {
        server = LibraryServer.start();
        server.reset();
        device = new Device();
    }

    @AfterClass
    public static void stopServer() {
        LibraryServer.stop();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
