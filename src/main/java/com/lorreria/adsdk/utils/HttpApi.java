/*
 * Builds the two server requests the SDK makes and hands them to HttpUtils. One is a GET for the
 * ad config, with channel, package and stored device id as query parameters; the other is a POST
 * of a JSON report. The server base comes from a JVM system property, with a built-in fallback.
 * Both read the device id from PreferenceHelper, so initPrefs must run first.
 */
package com.lorreria.adsdk.utils;

import android.content.Context;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 广告服务端接口
 * 服务端地址由系统属性 xzyad.server 设置
 */
public class HttpApi {

    private static final String TAG = "HttpApi";

    private static String getServer() {
        // The property is read on every call, so changing it later sends the requests after that
        // to the new server.
        return System.getProperty("xzyad.server", "http://ad.vendor.example");
    }

    // 获取广告配置，data 由 classOfT 的 fromJson 解析
    public static <T> void getConfig(Context context, String channelId, Class<T> classOfT, HttpUtils.HttpCallback<T> callback) {
        String url;
        try {
            url = getServer() + "/adsdk/config"
                    + "?channelId=" + URLEncoder.encode(channelId == null ? "" : channelId, "UTF-8")
                    + "&packageName=" + URLEncoder.encode(context.getPackageName(), "UTF-8")
                    + "&deviceId=" + URLEncoder.encode(PreferenceHelper.getUUID(), "UTF-8");
        } catch (Exception e) {
            // Encoding failures go to the callback, and no request is made.
            callback.onFailure(e);
            return;
        }
        HttpUtils.getInstance().get(url, null, classOfT, callback);
    }

    /**
     * 上报数据 type: 0=展示 1=点击 2=支付
     */
    public static void submitData(Context context, String channelId, String ecpm, String type, String amount) {
        String params;
        try {
            JSONObject body = new JSONObject();
            body.put("channelId", channelId);
            body.put("packageName", context.getPackageName());
            body.put("deviceId", PreferenceHelper.getUUID());
            body.put("ecpm", ecpm);
            body.put("type", type);
            body.put("amount", amount);
            params = body.toString();
        } catch (Exception e) {
            // A failure while building the body is only logged; nothing is sent and the caller
            // gets no result.
            LogUtils.e(TAG, "submitData error" + e);
            return;
        }
        // Sends the report without a caller callback; the outcome is only logged.
        HttpUtils.getInstance().post(getServer() + "/adsdk/report", null, params, Void.class, new HttpUtils.HttpCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                LogUtils.i(TAG, "上报成功 type: " + type);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.e(TAG, "上报失败 type: " + type + " " + e);
            }
        });
    }
}
