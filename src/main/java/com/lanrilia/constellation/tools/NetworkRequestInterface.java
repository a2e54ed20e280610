/*
 * Sends one form POST per instance. Callers chain setUrl, addData and getState, then requestData
 * runs post on a new thread and posts the raw body back to the main looper. There deliver parses
 * the body and dispatches to State by its code field. The server base is read from the
 * constellation.server system property each time a request is sent, falling back to
 * DEFAULT_SERVER. getZodiacEnglish is a separate static lookup from Chinese sign names to
 * lowercase English names.
 */
package com.lanrilia.constellation.tools;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 网络请求：以表单 POST 到 服务器地址 + 路径，结果在主线程回调
 * 服务器地址取系统属性 constellation.server
 */
public class NetworkRequestInterface {

    private static final String TAG = "NetworkRequest";
    private static final String DEFAULT_SERVER = "http://api.vendor.example";

    private String url = "";
    /**
     * LinkedHashMap keeps the parameters in insertion order in the form body; adding the same key
     * again replaces its value.
     */
    private final Map<String, String> data = new LinkedHashMap<>();
    /**
     * If left null, deliver drops the result.
     */
    private State state;
    /**
     * Bound to the main looper, so deliver and every State callback run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 请求结果回调
     */
    public interface State {
        //code 为 200，参数为完整的返回内容
        void onSuccess(JSONObject jsonObject) throws JSONException;

        //其它 code
        void onAbnormal(String code, String msg);

        //无返回或返回无法解析
        void onError();
    }

    public static NetworkRequestInterface getInterface() {
        return new NetworkRequestInterface();
    }

    public NetworkRequestInterface setUrl(String url) {
        this.url = url;
        return this;
    }

    public NetworkRequestInterface addData(String key, String value) {
        data.put(key, value);
        return this;
    }

    /**
     * Stores the callback. deliver reads this field only when the result comes back.
     */
    public NetworkRequestInterface getState(State state) {
        this.state = state;
        return this;
    }

    /**
     * 服务器地址 + 路径，路径可带或不带 "/"
     */
    private String fullUrl() {
        // Read on every call, so changing the property affects later requests.
        String server = System.getProperty("constellation.server", DEFAULT_SERVER);
        // Example: a base of "S/" with either "a/b" or "/a/b" gives "S/a/b".
        if (server.endsWith("/")) server = server.substring(0, server.length() - 1);
        return server + (url.startsWith("/") ? url : "/" + url);
    }

    public void requestData() {
        new Thread(() -> {
            // The blocking call runs off the main thread. Its result, null on any failure, is
            // posted back so State is only touched on the main thread.
            String body = post();
            handler.post(() -> deliver(body));
        }).start();
    }

    private String post() {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                // Example: a=1 and b="x y" give "a=1&b=x+y", because URLEncoder turns a space into
                // "+". A null value is sent as an empty value.
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            byte[] bytes = form.toString().getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(fullUrl()).openConnection();
            connection.setRequestMethod("POST");
            // Each timeout is 10 seconds; a stalled server ends in an exception and a null body.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int status = connection.getResponseCode();
            // For status 400 and above the error stream is read, so a JSON error body still
            // reaches deliver and is dispatched by its code. A missing stream gives null.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) return null;
            try (InputStream input = in) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = input.read(b)) != -1) buffer.write(b, 0, n);
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Any failure, such as a bad URL, a refused connection or a timeout, is logged and
            // turned into null.
            Log.e(TAG, "request " + url + " failed", e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    //主线程：按 code 分发结果
    private void deliver(String body) {
        if (state == null) return;
        JSONObject jsonObject;
        try {
            // A null body, or text that is not a JSON object, makes this throw, and onError is
            // called.
            jsonObject = new JSONObject(body);
        } catch (Exception e) {
            state.onError();
            return;
        }
        if (!jsonObject.has("code")) {
            state.onError();
            return;
        }
        // The value may be a number or a string, and toString makes both 200 and "200" match. A
        // JSON null becomes "null" and goes to onAbnormal.
        String code = jsonObject.opt("code").toString();
        if ("200".equals(code)) {
            try {
                // A JSONException thrown by the callback is only logged; no other callback runs
                // for this request.
                state.onSuccess(jsonObject);
            } catch (JSONException e) {
                Log.e(TAG, "onSuccess " + url, e);
            }
        } else {
            // optString gives an empty string when msg is missing.
            state.onAbnormal(code, jsonObject.optString("msg"));
        }
    }

    /**
     * Includes alternate spellings so that both 白羊座 and 牡羊座, and both 摩羯座 and 魔羯座 (the form used
     * in Data.xzTitle), resolve.
     */
    private static final Map<String, String> ZODIAC = new HashMap<>();

    static {
        ZODIAC.put("白羊座", "aries");
        ZODIAC.put("牡羊座", "aries");
        ZODIAC.put("金牛座", "taurus");
        ZODIAC.put("双子座", "gemini");
        ZODIAC.put("巨蟹座", "cancer");
        ZODIAC.put("狮子座", "leo");
        ZODIAC.put("处女座", "virgo");
        ZODIAC.put("天秤座", "libra");
        ZODIAC.put("天蝎座", "scorpio");
        ZODIAC.put("射手座", "sagittarius");
        ZODIAC.put("摩羯座", "capricorn");
        ZODIAC.put("魔羯座", "capricorn");
        ZODIAC.put("水瓶座", "aquarius");
        ZODIAC.put("双鱼座", "pisces");
    }

    /**
     * 星座中文名转英文名（小写），未知时返回空字符串
     */
    public static String getZodiacEnglish(String name) {
        String en = ZODIAC.get(name);
        // Unknown or null names return "" instead of null.
        return en == null ? "" : en;
    }
}
