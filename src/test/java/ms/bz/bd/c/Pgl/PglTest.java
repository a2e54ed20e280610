/*
 * Checks the ad SDK's policy and agreement addresses, then starts the SDK on channel 5 and checks
 * what five Pgl helper classes answer when each is called with 0, an empty string and null.
 */
package ms.bz.bd.c.Pgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.lanrilia.constellation.AppTestBase;
import com.lorreria.adsdk.XzyAd;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad SDK's policy and agreement addresses, and the five Pgl helpers once the ad SDK has started.
 */
public class PglTest extends AppTestBase {

    @Test
    public void policyAddressesAndTheFiveHelpersAnswer() throws Throwable {
        Context app = RuntimeEnvironment.getApplication();
        // Both addresses end in the app's package name followed by .html.
        assertEquals("https://policy.vendor.example/com.lanrilia.constellation.html", XzyAd.getPolicyUrl(app));
        assertEquals("https://agreement.vendor.example/com.lanrilia.constellation.html", XzyAd.getUserAgreementUrl(app));

        XzyAd.init(app, "5", null);
        XzyAd.start(null);
        // The helpers are called only after the SDK reports ready.
        idleUntil(XzyAd::isReady);
        // The answers checked are a fixed string, text holding Build.MODEL, the package name, "1"
        // and null.
        assertEquals("1.0.0", new b_2().zw(0, "", null));
        assertTrue(((String) new c_2().zw(0, "", null)).contains(Build.MODEL));
        assertEquals("com.lanrilia.constellation", new d_2().zw(0, "", null));
        assertEquals("1", new e_2().zw(0, "", null));
        assertNull(new f_2().zw(0, "", null));
    }
}
