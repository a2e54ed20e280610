/*
 * Small view helpers for converting dp to pixels and for detaching a view from its parent.
 */
package com.lorreria.adsdk.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class UIUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so the value rounds. For example, 10 dp at density 2.75 gives
        // 27.5 + 0.5, which becomes 28 px.
        return (int) (dp * density + 0.5f);
    }

    // 从父布局移除，才能添加到新的父布局
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
