/*
 * Logcat wrappers that write only after setLogEnabled(true); logging is off until then.
 */
package com.lorreria.adsdk.utils;

import android.util.Log;

/**
 * 日志，按 XzyAdConfig 的开关输出
 */
public class LogUtils {

    private static boolean logEnabled = false;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void i(String tag, String msg) {
        if (logEnabled) {
            // A null message is logged as the text null.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (logEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (logEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
