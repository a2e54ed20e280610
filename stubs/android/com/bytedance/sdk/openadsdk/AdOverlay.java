package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Part of the ad network SDK stand-in: the plain view a full-screen or reward ad puts over the
 * activity's content. Tapping the body answers onBodyClick; tapping "关闭" removes the view and
 * answers onClose, once.
 */
final class AdOverlay {

    interface Actions {
        void onBodyClick();

        void onClose();
    }

    private AdOverlay() {
    }

    static void show(Activity activity, Actions actions) {
        ViewGroup content = activity.findViewById(android.R.id.content);

        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.parseColor("#EE37474F"));
        root.setClickable(true);
        root.setOnClickListener(v -> actions.onBodyClick());

        TextView label = new TextView(activity);
        label.setText("AD");
        label.setTextColor(Color.WHITE);
        label.setTextSize(32);
        root.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setPadding(40, 40, 40, 40);
        close.setOnClickListener(v -> {
            // 只关一次
            if (root.getParent() == null) {
                return;
            }
            content.removeView(root);
            actions.onClose();
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        content.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
