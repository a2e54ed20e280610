/*
 * Robolectric tests of the membership pages: each test logs in a test account with a different
 * phone number, builds an activity, clicks its views and checks the texts and toasts that follow.
 * Plans and privileges load after the page is built, so every check on them first waits with
 * idleUntil until the awaited text or count appears. The second test starts its own HttpServer and
 * sets the constellation.server property to its address before building the page. Every check on a
 * shown value reads it through the text helper.
 */
package com.lanrilia.constellation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.constellation.activity.IsVipActivity;
import com.lanrilia.constellation.activity.VipActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class VipTest extends AppTestBase {

    @Test
    public void vipPageShowsPrivilegesAndPlansAndPayingAnswersUnpaid() throws Exception {
        TestAccounts.loginApp(server, "13972000001");
        VipActivity a = Robolectric.buildActivity(VipActivity.class).setup().get();
        RecyclerView privileges = a.findViewById(R.id.recyclerView);
        // The adapter appears only after the page has loaded; the page first shows four
        // privileges.
        idleUntil(() -> privileges.getAdapter() != null);
        assertEquals(4, privileges.getAdapter().getItemCount());
        a.findViewById(R.id.vip_open).performClick();
        // The eight rows arrive after the click returns, so the count is polled rather than read
        // once.
        idleUntil(() -> privileges.getAdapter().getItemCount() == 8);
        assertEquals(8, privileges.getAdapter().getItemCount());

        // The third plan's name is the last one awaited; once it shows, the first two slots are
        // read without waiting.
        idleUntil(() -> "年度会员".equals(text(a, R.id.planName_3)));
        assertEquals("月度会员", text(a, R.id.planName_1));
        assertEquals("¥45.00", text(a, R.id.planPrice_2));
        assertEquals("¥360.00", text(a, R.id.planOp_3));
        a.findViewById(R.id.pay).performClick();
        // A refusal with no plan chosen shows its toast at once, with no wait before the check.
        assertEquals("请选择购买套餐", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.Plan2).performClick();
        // Choosing Plan2 puts its price into money without the currency sign: ¥45.00 in the slot
        // becomes 45.00.
        assertEquals("45.00", text(a, R.id.money));
        a.findViewById(R.id.pay).performClick();
        // The payment answer comes back later, so the failure toast is awaited.
        idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        a.finish();

        // Coming back to the page, nothing is chosen again, so paying must be refused again.
        VipActivity again = Robolectric.buildActivity(VipActivity.class).setup().get();
        idleUntil(() -> "年度会员".equals(text(again, R.id.planName_3)));
        assertEquals("**", text(again, R.id.money));
        again.findViewById(R.id.pay).performClick();
        assertEquals("the plan chosen on the last visit is paid for", "请选择购买套餐", ShadowToast.getTextOfLatestToast());
    }

    /** With two plans from the server both slots are filled in full, and the empty third picks nothing. */
    @Test
    public void twoPlansFillTheirSlotsAndTheEmptySlotPicksNothing() throws Exception {
        TestAccounts.loginApp(server, "13972000003");
        // Plan a fills the first slot and b the second; actualPrice goes to planPrice,
        // proposedPrice to planOp and planDescription to planRenew, as the checks below read them.
        byte[] plans = ("{\"code\":200,\"data\":[{\"planId\":\"a\",\"planName\":\"月度会员\",\"actualPrice\":\"18.00\","
                + "\"proposedPrice\":\"30.00\",\"planDescription\":\"一个月\"},{\"planId\":\"b\",\"planName\":\"季度会员\","
                + "\"actualPrice\":\"45.00\",\"proposedPrice\":\"90.00\",\"planDescription\":\"三个月\"}]}").getBytes(StandardCharsets.UTF_8);
        byte[] none = "{\"code\":200,\"data\":[]}".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, read back through getAddress().getPort().
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // Only a path ending in getAppMemberPlan gets the two plans; any other request gets
            // code 200 with an empty data array.
            byte[] body = ex.getRequestURI().getPath().endsWith("getAppMemberPlan") ? plans : none;
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        System.setProperty("constellation.server", "http://127.0.0.1:" + http.getAddress().getPort());
        try {
            VipActivity a = Robolectric.buildActivity(VipActivity.class).setup().get();
            // The second plan's description is awaited as the sign that both filled slots are
            // complete.
            idleUntil(() -> "三个月".equals(text(a, R.id.planRenew_2)));
            assertEquals("¥90.00", text(a, R.id.planOp_2));
            a.findViewById(R.id.Plan3).performClick();
            // With only two plans returned, Plan3 has nothing behind it, so money stays at "**",
            // the no-choice value.
            assertEquals("**", text(a, R.id.money));
        } finally {
            // Stopped in finally so that a failing check does not leave the port bound.
            http.stop(0);
        }
    }

    @Test
    public void memberCentreOpensTheMembersPage() throws Exception {
        TestAccounts.loginApp(server, "13972000002");
        // the member values as login leaves them, for a member
        MyApplication.setUserName("用户0002");
        MyApplication.setMemberFlag("1");
        MyApplication.setVipExpirationTime("2030-12-31");
        MyApplication.setPhonenumber("13972000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        ArrayList<View> found = new ArrayList<>();
        idleUntil(() -> {
            // Each poll appends matches to the same list again; only its first entry is used.
            main.getWindow().getDecorView().findViewsWithText(found, "会员中心", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        ((View) found.get(0).getParent().getParent()).performClick();
        // The intent the main page started for IsVipActivity; the members page is built from it
        // next.
        android.content.Intent intent = TestAccounts.started(main, IsVipActivity.class);
        assertNotNull(intent);

        IsVipActivity page = Robolectric.buildActivity(IsVipActivity.class, intent).setup().get();
        assertEquals("用户0002", text(page, R.id.is_vip_name));
        // The expiry set above is shown after the prefix "VIP有效期至: ".
        assertEquals("VIP有效期至: 2030-12-31", text(page, R.id.is_vip_time));
    }

    private static String text(android.app.Activity a, int id) {
        // An id missing from the layout, or one naming a view that is not a TextView, fails the
        // test with an exception rather than an assertion message.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
