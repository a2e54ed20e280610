/*
 * Shows a short toast with the given text, and does nothing when the context is null.
 */
package com.lanrilia.constellation.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具
 */
public class ToastUtil {

    public static void showToast(Context context, String text) {
        //页面已关闭时不再提示
        if (context == null) return;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
