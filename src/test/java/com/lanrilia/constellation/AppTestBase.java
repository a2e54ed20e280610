package com.lanrilia.constellation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrilia.constellation.tools.XzyAdUtils;
import com.lorreria.adsdk.XzyAdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.ads.registry.MainThreadRegistry;
import app.dorsatia.ExceptionHandlerManager;
import counter.AdShowCounter;
import limiter.StrategyFrequencyLimiter;
import stubserver.StubServer;

/**
 * Starts the server replacement once, points both settings at it, and gives every test the
 * process-wide state that a fresh app start has (Robolectric makes a new Application per test, but
 * keeps the static singletons of the SDKs).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    @Before
    public void freshProcess() throws Exception {
        // Started once and kept in a static field, so every test class in this JVM shares one
        // server. Port 0 lets the system choose a free port.
        if (server == null) {
            server = StubServer.start(0);
        }
        // Set again before every test because a test may point this property elsewhere; this puts
        // it back.
        System.setProperty("constellation.server", server.url());
        System.setProperty("xzyad.server", server.url());
        XzyAdManager.instance = null;
        ExceptionHandlerManager.instance = null;
        MainThreadRegistry.instance = null;
        AdShowCounter.instance = null;
        StrategyFrequencyLimiter.instance = null;
        MyApplication.setToken(null);
        // Private fields of the INSTANCE object, so they are set by reflection to the values of a
        // fresh launch.
        setField(XzyAdUtils.INSTANCE, "isSdkReady", false);
        setField(XzyAdUtils.INSTANCE, "isFirstLaunch", true);
        setField(XzyAdUtils.INSTANCE, "activityStartCount", 0);
    }

    @After
    public void releaseHandlers() {
        // Drops any default handler installed during the test so that it does not catch a later
        // test's failures.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Runs the main looper until the condition holds (background threads answer meanwhile). */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 s without failing; the caller's asserts then report what is missing.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle so that work posted by the answer that met the condition also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks only at fields declared on the runtime class itself, not inherited ones; any other
     * name throws NoSuchFieldException.
     */
    protected static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
