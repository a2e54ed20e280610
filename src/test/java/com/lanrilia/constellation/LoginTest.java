/*
 * Drives LoginActivity's form against the stub server: a correct password stores the token and
 * fills the me page, and a wrong one shows the server's refusal and keeps the page open with no
 * token.
 */
package com.lanrilia.constellation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrilia.constellation.activity.LoginActivity;
import com.lanrilia.constellation.tools.AppSharedUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /**
     * Sets every field the form reads before clicking; it returns at once, so callers wait for the
     * outcome themselves.
     */
    private static LoginActivity login(String phone, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.login_password)).setText(password);
        ((CheckBox) a.findViewById(R.id.agr_checkBox)).setChecked(true);
        a.findViewById(R.id.login_button).performClick();
        return a;
    }

    @Test
    public void loginFillsTheMePage() throws Exception {
        // Registers the account on the server without giving the app a token, so only the form's
        // login can set one.
        TestAccounts.login(server, "13900000801");
        LoginActivity a = login("13900000801", TestAccounts.PASSWORD);
        idleUntil(a::isFinishing);
        // The default "x" makes a missing pref fail the check instead of matching a null token.
        assertEquals(AppSharedUtil.get(a, "token", "x"), MyApplication.getAvailableToken());

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        // The me page's views exist only after the tab click has been handled.
        idleUntil(() -> main.findViewById(R.id.f4_name) != null);
        // The expected name carries the last four digits of the phone.
        assertEquals("用户0801", ((TextView) main.findViewById(R.id.f4_name)).getText().toString());
        assertEquals("13900000801", MyApplication.getPhonenumber());
    }

    @Test
    public void aWrongPasswordShowsTheServersRefusal() throws Exception {
        TestAccounts.login(server, "13900000802");
        LoginActivity a = login("13900000802", "wrong");
        idleUntil(() -> ShadowToast.showedToast("登录失败 :手机号或密码错误"));
        assertEquals("登录失败 :手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // freshProcess cleared the token, so null shows the refused login stored none.
        assertNull(MyApplication.getAvailableToken());
    }
}
