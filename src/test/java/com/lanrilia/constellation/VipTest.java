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

import java.util.ArrayList;

public class VipTest extends AppTestBase {

    @Test
    public void vipPageShowsPrivilegesAndPlansAndPayingAnswersUnpaid() throws Exception {
        TestAccounts.loginApp(server, "13972000001");
        VipActivity a = Robolectric.buildActivity(VipActivity.class).setup().get();
        RecyclerView privileges = a.findViewById(R.id.recyclerView);
        idleUntil(() -> privileges.getAdapter() != null);
        assertEquals(4, privileges.getAdapter().getItemCount());
        a.findViewById(R.id.vip_open).performClick();
        idleUntil(() -> privileges.getAdapter().getItemCount() == 8);
        assertEquals(8, privileges.getAdapter().getItemCount());

        idleUntil(() -> "年度会员".equals(text(a, R.id.planName_3)));
        assertEquals("月度会员", text(a, R.id.planName_1));
        assertEquals("¥45.00", text(a, R.id.planPrice_2));
        assertEquals("¥360.00", text(a, R.id.planOp_3));
        a.findViewById(R.id.pay).performClick();
        assertEquals("请选择购买套餐", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.Plan2).performClick();
        assertEquals("45.00", text(a, R.id.money));
        a.findViewById(R.id.pay).performClick();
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
            main.getWindow().getDecorView().findViewsWithText(found, "会员中心", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        ((View) found.get(0).getParent().getParent()).performClick();
        android.content.Intent intent = TestAccounts.started(main, IsVipActivity.class);
        assertNotNull(intent);

        IsVipActivity page = Robolectric.buildActivity(IsVipActivity.class, intent).setup().get();
        assertEquals("用户0002", text(page, R.id.is_vip_name));
        assertEquals("VIP有效期至: 2030-12-31", text(page, R.id.is_vip_time));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
