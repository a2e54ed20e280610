/*
 * Reads and writes values in one private SharedPreferences file named share_data. Every value is
 * stored through toString and read back as a String behind the Object type.
 */
package com.lanrilia.constellation.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具，值一律按字符串保存
 */
public class AppSharedUtil {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据
     */
    public static void put(Context context, String key, Object object) {
        // A null value is stored as an empty string, so contains returns true afterwards. apply
        // commits the write asynchronously.
        sp(context).edit().putString(key, object == null ? "" : object.toString()).apply();
    }

    /**
     * 读取数据，没有时返回默认值
     */
    public static Object get(Context context, String key, Object defaultObject) {
        // Because put always stores strings, this returns a String or the default's text; a null
        // default gives null for a missing key.
        return sp(context).getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    /**
     * 是否存在该 key
     */
    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }

    /**
     * 移除该 key
     */
    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
