/*
 * Robolectric tests that drive the registration, password-change and settings screens against the
 * test server. They check toasts, button labels, the stored token and the server's account state.
 * Each test uses its own phone number so accounts from one test cannot affect another. Server
 * steps finish asynchronously, so the tests wait with idleUntil for the expected toast or state
 * before asserting.
 */
package com.lanrilia.constellation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanrilia.constellation.activity.LoginActivity;
import com.lanrilia.constellation.activity.OtherActivity;
import com.lanrilia.constellation.tools.AppSharedUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    /**
     * App code that the test server files these accounts under and that the direct login request
     * sends.
     */
    private static final String APP = "XZ20240001";

    @Test
    public void registrationRefusesDifferingPasswordsThenRegisters() throws Exception {
        String phone = "13971000001";
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // After this click the button label must read as registration, which the first assertion
        // checks.
        a.findViewById(R.id.zc).performClick();
        type(a.findViewById(R.id.login_phone), phone);
        type(a.findViewById(R.id.login_password), "abc123");
        type(a.findViewById(R.id.confirm_password), "abc124");
        ((CheckBox) a.findViewById(R.id.agr_checkBox)).setChecked(true);
        TextView button = a.findViewById(R.id.login_button);
        assertEquals("立即注册", button.getText().toString());
        // The confirm password differs only in its last character, so this click must fail at once
        // with the mismatch toast.
        button.performClick();
        assertEquals("再次输入密码不正确", ShadowToast.getTextOfLatestToast());

        type(a.findViewById(R.id.confirm_password), "abc123");
        button.performClick();
        // Registration completes asynchronously, so the test waits for the success toast before
        // checking the server.
        idleUntil(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.hasAccount(APP, phone));
        // back on the login page with the new account filled in
        assertEquals("登录", button.getText().toString());
        assertEquals(phone, ((TextView) a.findViewById(R.id.login_phone)).getText().toString());
    }

    @Test
    public void passwordResetTakesTheSentCodeAndRefusesAnEmptyOne() throws Exception {
        String phone = "13971000002";
        TestAccounts.login(server, phone);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.wjmm).performClick();
        type(a.findViewById(R.id.login_phone), phone);
        type(a.findViewById(R.id.login_password), "newpass9");
        ((CheckBox) a.findViewById(R.id.agr_checkBox)).setChecked(true);
        // Asks the server to send a code, then waits for the sent toast before checking the
        // button.
        a.findViewById(R.id.code_but).performClick();
        idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The code button must be disabled right after a successful send.
        assertFalse(a.findViewById(R.id.code_but).isEnabled());

        a.findViewById(R.id.login_button).performClick();
        // Clicking without a code must be refused at once with the empty-code toast.
        assertEquals("验证码不得为空", ShadowToast.getTextOfLatestToast());

        // Uses the code the test server recorded as sent to this phone.
        type(a.findViewById(R.id.code_edit), server.sentCode(APP, phone));
        a.findViewById(R.id.login_button).performClick();
        idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("登录", ((TextView) a.findViewById(R.id.login_button)).getText().toString());
        // Confirms the change by logging in directly against the server with the new password; 200
        // is the success code.
        assertEquals(200, TestAccounts.post(server, "/app/sso/login", "appCode", APP,
                "phonenumber", phone, "password", "newpass9").getInt("code"));
    }

    @Test
    public void settingsPageLogsOutAndDeletesTheAccount() throws Exception {
        String phone = "13971000003";
        String token = loginWithMemberInfo(phone);
        OtherActivity a = settings();
        a.findViewById(R.id.logout).performClick();
        // Logout takes one confirmation, and the activity finishes once the server call returns.
        confirm();
        idleUntil(a::isFinishing);
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(AppSharedUtil.contains(a, "token"));
        // The old token must now be rejected with 401, which shows the server session ended too.
        assertEquals(401, TestAccounts.post(server, "/app/member/getMemberInfo", "app_sso_token", token).getInt("code"));

        // Logs in again because logout removed the stored token.
        loginWithMemberInfo(phone);
        OtherActivity b = settings();
        b.findViewById(R.id.cancellation).performClick();
        confirm();
        // Deleting the account takes two confirmations in a row.
        confirm();
        idleUntil(() -> "注销账号成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.hasAccount(APP, phone));
        assertFalse(AppSharedUtil.contains(b, "token"));
    }

    /** Login as the app leaves it: the token pref and the member values from the server. */
    private static String loginWithMemberInfo(String phone) throws Exception {
        String token = TestAccounts.loginApp(server, phone);
        // Copies the phone number that getMemberInfo returns into MyApplication before the
        // settings page opens.
        MyApplication.setPhonenumber(TestAccounts.post(server, "/app/member/getMemberInfo",
                "app_sso_token", token).getJSONObject("data").getString("phonenumber"));
        return token;
    }

    private static OtherActivity settings() {
        Intent intent = new Intent(MyApplication.getContext(), OtherActivity.class).putExtra("title", "系统设置");
        return Robolectric.buildActivity(OtherActivity.class, intent).setup().get();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click queued before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(EditText field, String text) {
        // Sets the text directly, with no key events.
        field.setText(text);
    }
}
