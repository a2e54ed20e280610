/*
 * Stores the device id in a private SharedPreferences file.
 */
package com.lorreria.adsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 本地存储，initPrefs 须先于其它方法调用
 */
public class PreferenceHelper {

    private static final String PREFS_NAME = "xzy_ad_prefs";
    private static final String KEY_UUID = "uuid";

    private static SharedPreferences prefs;

    public static void initPrefs(Context context) {
        // The application context is used so the static field never holds on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // 设备标识（OAID 或 DeviceUtils 生成的 ID），未保存时为空字符串
    public static String getUUID() {
        // Throws NullPointerException if initPrefs has not run, because prefs is still null.
        return prefs.getString(KEY_UUID, "");
    }

    public static void setUUID(String uuid) {
        prefs.edit().putString(KEY_UUID, uuid).apply();
    }
}
