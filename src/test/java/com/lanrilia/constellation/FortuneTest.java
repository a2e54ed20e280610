/*
 * Tests the sign tab of MainActivity against the stub server: today's fortune for the chosen sign
 * after login, no request without a token, the VIP page for a non-member, sign switching through
 * the grid page, and the sign facts page. The expected texts are fetched by posting the same
 * request straight to the server, so no fortune text is hard-coded. The static MainFragment2.xzId
 * carries the chosen sign into each activity built here.
 */
package com.lanrilia.constellation;

import static com.lanrilia.constellation.TestAccounts.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.constellation.activity.SelectXzActivity;
import com.lanrilia.constellation.activity.VipActivity;
import com.lanrilia.constellation.activity.XzActivity;
import com.lanrilia.constellation.fragment.MainFragment2;
import com.lanrilia.constellation.tools.XzyAdUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FortuneTest extends AppTestBase {

    /**
     * Robolectric keeps statics between tests, so the sign is reset to 0 here; tests that want
     * another sign set it before building the activity.
     */
    @Before
    public void firstSign() {
        MainFragment2.xzId = 0;
    }

    /**
     * Several included layouts reuse the same child ids (R.id.text, R.id.title), so the child is
     * looked up inside the include with the given id.
     */
    private static String text(Activity a, int include, int id) {
        return ((TextView) a.findViewById(include).findViewById(id)).getText().toString();
    }

    @Test
    public void todaysFortuneForTheChosenSignOnceLoggedIn() throws Exception {
        String token = TestAccounts.loginApp(server, "13900000201");
        // Set before the activity is built so the page reads it on creation; the assertions below
        // expect 9 to show 魔羯座, matching consName capricorn in the direct request.
        MainFragment2.xzId = 9;
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The text is filled only once the app's background request answers and the main looper
        // runs the update.
        idleUntil(() -> !text(a, R.id.include2, R.id.text).isEmpty());
        JSONObject answer = TestAccounts.post(server, "/app/agg/constellation/fortune",
                "app_sso_token", token, "consName", "capricorn", "type", "today");
        assertEquals("魔羯座", ((TextView) a.findViewById(R.id.xz_name)).getText().toString());
        assertEquals("今日概述", text(a, R.id.include2, R.id.title));
        // The fortune text sits at data.data.fortunetext.all in the server's answer.
        assertEquals(answer.getJSONObject("data").getJSONObject("data").getJSONObject("fortunetext").getString("all"),
                text(a, R.id.include2, R.id.text));
    }

    @Test
    public void withoutLoginNothingIsAsked() throws Exception {
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no text to wait for, waiting until the ad SDK is ready gives the startup requests
        // time to finish before checking that nothing was asked.
        idleUntil(XzyAdUtils.INSTANCE::isReady);
        // A request with no token would be refused by the server, and the page toasts the refusal.
        assertFalse(ShadowToast.showedToast("登录已失效，请重新登录"));
        assertEquals("", text(a, R.id.include2, R.id.text));
    }

    @Test
    public void anotherPeriodSendsANonMemberToTheVipPage() throws Exception {
        // The login leaves a token but no membership, so tapping another period should redirect
        // rather than load.
        TestAccounts.loginApp(server, "13900000202");
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.xz_text3).performClick();
        // started() skips other launched activities, such as ads, and returns null when no
        // VipActivity was started.
        assertNotNull(started(a, VipActivity.class));
        assertEquals("会员获取更多权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGridSwitchesTheFortunePagesSign() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Activity a = main.get();
        // The switch button shows an ad first, which needs the ready SDK and is dismissed by
        // closeAd.
        idleUntil(XzyAdUtils.INSTANCE::isReady);
        a.findViewById(R.id.xz_switch).performClick();
        TestAccounts.closeAd(a);
        Intent intent = started(a, SelectXzActivity.class);
        // The main page must be stopped here so that restart().resume() at the end can refresh the
        // sign it shows.
        main.pause().stop();

        SelectXzActivity select = Robolectric.buildActivity(SelectXzActivity.class, intent).setup().get();
        RecyclerView grid = select.findViewById(R.id.sel_recy);
        // RecyclerView binds no rows until measured and laid out; 1080 by 4000 is tall enough for
        // position 7 to have a view holder instead of null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        // Six signs, the banner row, then 天秤座.
        grid.findViewHolderForAdapterPosition(7).itemView.performClick();
        // Picking a sign closes the grid page.
        assertTrue(select.isFinishing());

        // Drives onRestart, onStart and onResume on the same instance a, whose views are then
        // checked.
        main.restart().resume();
        assertEquals("天秤座", ((TextView) a.findViewById(R.id.xz_name)).getText().toString());
        assertEquals("9.23-10.22", ((TextView) a.findViewById(R.id.xz_time)).getText().toString());
    }

    @Test
    public void aSignsPageShowsItsFactsFromTheServer() throws Exception {
        String token = TestAccounts.loginApp(server, "13900000203");
        // The assertions below expect 7 to be 天蝎座.
        MainFragment2.xzId = 7;
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.xz_img).performClick();
        // The intent the sign image started is replayed into a new controller, since Robolectric
        // does not start it by itself.
        Activity xz = Robolectric.buildActivity(XzActivity.class, started(a, XzActivity.class)).setup().get();
        idleUntil(() -> !text(xz, R.id.include3, R.id.text).isEmpty());
        // The search answer's data holds the facts; jbtz is shown in include3 and zj in include7.
        JSONObject facts = TestAccounts.post(server, "/app/agg/constellation/search",
                "app_sso_token", token, "keyword", "天蝎座").getJSONObject("data");
        assertEquals("天蝎座", ((TextView) xz.findViewById(R.id.xz)).getText().toString());
        assertEquals(facts.getString("jbtz"), text(xz, R.id.include3, R.id.text));
        assertEquals(facts.getString("zj"), text(xz, R.id.include7, R.id.text));
    }
}
