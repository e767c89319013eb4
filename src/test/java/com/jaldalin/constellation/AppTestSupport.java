/*
 * Gives each Robolectric test a fresh XysServer and cleared app-wide singletons. startServer nulls
 * the static HttpUtil client, both DAO instances and the logged-in user, then starts the server
 * from dataFile(). stopServer stops the server after the test. Subclasses seed data through
 * call(), which invokes the server object directly rather than going over HTTP. They wait on
 * asynchronous UI with waitFor, which keeps draining the main looper.
 */
package com.jaldalin.constellation;

import android.os.Looper;

import com.jaldalin.constellation.model.dao.XysCollectDao;
import com.jaldalin.constellation.model.dao.XysInfoDao;
import com.jaldalin.constellation.model.utils.HttpUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.XysServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the Robolectric tests: the server stand-in on the manifest's port, and the app's
 * process-wide state reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected XysServer server;

    @Before
    public void startServer() throws Exception {
        // Each static field is set to null by reflection before the server starts, so no object
        // cached in it by an earlier test carries over into this one.
        resetStatic(HttpUtil.class, "client");
        resetStatic(XysCollectDao.class, "xysCollectDao");
        resetStatic(XysInfoDao.class, "xysInfoDao");
        MyApplication.setmXysUser(null);
        server = XysServer.start(XysServer.DEFAULT_PORT, new File(dataFile()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Overridable path of the server's data file; MainFeedTest also reads it when it restarts the
     * server partway through a test.
     */
    protected String dataFile() {
        return "stubs/server/data.json";
    }

    /**
     * Throws NoSuchFieldException if the class declares no field of exactly this name; passing
     * null as the target works only because the fields are static.
     */
    private static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Calls the server stand-in directly; returns the reply's content. */
    protected String call(String request, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // keyValues are read in pairs, so ("pageid", "0") becomes {pageid=0}. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last value.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        JsonObject reply = server.call(request, params);
        return reply.get("content").getAsString();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The looper is idled before each check, so a condition already met by queued main-thread
        // work passes on the first pass. The 20 ms sleep gives background threads time to run.
        // Past the deadline, fail throws AssertionError, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}
