/*
 * Starts MainActivity, checks its three tab labels, waits until the ad SDK reports ready and
 * checks that the config came from the stub server, whose tag carries 渠道.
 */
package com.lanrilia.constellation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lorreria.adsdk.XzyAd;
import com.lorreria.adsdk.XzyAdManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsThreeTabsAndTheAdSdkBecomesReadyFromTheServer() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("星座", ((TextView) activity.findViewById(R.id.tab_xz)).getText().toString());
        assertEquals("配对", ((TextView) activity.findViewById(R.id.tab_pd)).getText().toString());
        assertEquals("我的", ((TextView) activity.findViewById(R.id.tab_me)).getText().toString());
        // isReady turns true only after the SDK's config request has answered, which idleUntil
        // waits up to 15 seconds for.
        idleUntil(XzyAd::isReady);
        assertTrue(XzyAd.isReady());
        // The server's config carries a tag built from the channel; the local file's does not.
        assertTrue(XzyAdManager.getInstance().configInfo.getTag().contains("渠道"));
    }
}
