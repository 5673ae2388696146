package com.velvaro.ciyuanbi;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a job against the stub server on the app's setting (base_url's port). A server already
 * listening there (started by hand, as the README shows) is used as it is.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static StubServer server;

    @Before
    public void startServer() {
        if (server == null) {
            try {
                StubServer s = new StubServer(8686);
                s.start();
                server = s;
            } catch (Exception e) {
                // Port taken: a stub server runs outside the tests.
            }
        }
    }

    /** Lets background requests finish and runs what they post to the main thread. */
    protected static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
