package com.lanrilia.constellation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import stubserver.StubServer;

/** Helpers the app tests share: accounts on the server replacement, plain form posts, ad overlay. */
public final class TestAccounts {

    public static final String PASSWORD = "pass1234";

    private TestAccounts() {
    }

    /** Registers the phone (if new) and logs it in; returns the token. */
    public static String login(StubServer server, String phone) throws Exception {
        String app = MyApplication.getAppCode();
        // The registration answer is ignored, so a phone already registered by an earlier test
        // still goes on to log in.
        post(server, "/app/sso/registered", "appCode", app, "phonenumber", phone,
                "password", PASSWORD, "repassword", PASSWORD);
        return post(server, "/app/sso/login", "appCode", app, "phonenumber", phone, "password", PASSWORD)
                .getJSONObject("data").getString("app_sso_token");
    }

    /** What login leaves behind: the "token" pref and MyApplication's token. */
    public static String loginApp(StubServer server, String phone) throws Exception {
        String token = login(server, phone);
        // commit() writes synchronously, so the pref exists before any activity that reads it
        // starts.
        MyApplication.getContext().getSharedPreferences("share_data", 0).edit().putString("token", token).commit();
        MyApplication.setToken(token);
        return token;
    }

    /** Form POST (key, value, ...) without the app's code; returns the answer. */
    public static JSONObject post(StubServer server, String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        // Arguments come in key and value pairs; an odd count throws. Only values are URL-encoded,
        // keys are sent as given.
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Status 400 and above are read from the error stream, so refusals can still be parsed as
        // JSON.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Waits for an ad SDK overlay on the activity and taps the top one's "关闭". */
    public static void closeAd(Activity activity) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        AppTestBase.idleUntil(() -> {
            // Matches views whose text contains 关闭. The last match in traversal order is the one
            // added latest to the decor view.
            activity.getWindow().getDecorView().findViewsWithText(found, "关闭", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        found.get(found.size() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started from this one of that class (others, like ads, are skipped). */
    public static Intent started(Activity activity, Class<?> type) {
        Intent intent;
        // Each started intent is consumed, including those skipped here, so a later call will not
        // see them. The method returns null when none match.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }
}
