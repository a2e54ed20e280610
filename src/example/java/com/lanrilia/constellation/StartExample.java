package com.lanrilia.constellation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreria.adsdk.XzyAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * The start: Robolectric is the host. It starts the server replacement on a loopback port, points
 * the app's and the ad SDK's server settings at it, lets Robolectric create the application and the
 * launcher activity from the manifest, runs the main looper until the ad SDK is ready, and prints
 * the texts that the screen shows. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The stub server is started before the activity is built, so the first requests made
        // during setup already have an address to go to.
        StubServer server = StubServer.start(0);
        // Both properties are set before the activity is built. NetworkRequestInterface reads its
        // property again on every request.
        System.setProperty("constellation.server", server.url());
        System.setProperty("xzyad.server", server.url());
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            // Waits at most 20 s. Idling the main looper runs callbacks that background threads
            // have posted; the sleep gives those threads time to finish.
            long end = System.currentTimeMillis() + 20000;
            while (!XzyAd.isReady() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // One more idle runs anything posted after the SDK became ready.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("ad SDK ready: " + XzyAd.isReady() + " (config from " + server.url() + ")");
            print(controller.get().getWindow().getDecorView(), "");
        } finally {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view hides its whole subtree, so its children are skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The indent is passed on unchanged, so the output is one flat list.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
