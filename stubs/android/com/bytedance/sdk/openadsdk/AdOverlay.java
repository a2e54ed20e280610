package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcherOwner;

/**
 * Part of the ad network SDK stand-in: the plain view a full-screen or reward ad puts over the
 * activity's content. Tapping the body answers onBodyClick; tapping "关闭", or Back while it shows,
 * removes the view and answers onClose, once; the activity stays open.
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
        FrameLayout[] root = new FrameLayout[1];
        OnBackPressedCallback close = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // 只关一次
                if (root[0].getParent() == null) {
                    return;
                }
                remove();
                content.removeView(root[0]);
                actions.onClose();
            }
        };
        root[0] = view(activity, "#EE37474F", "关闭", v -> actions.onBodyClick(), v -> close.handleOnBackPressed());
        if (activity instanceof OnBackPressedDispatcherOwner) {
            ((OnBackPressedDispatcherOwner) activity).getOnBackPressedDispatcher().addCallback(close);
        }
        content.addView(root[0], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A plain ad placeholder in one colour: "AD" in the middle (child 0), the given word at the
     * top right (child 1).
     */
    static FrameLayout view(Context context, String color, String word, View.OnClickListener onBody,
                            View.OnClickListener onWord) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.parseColor(color));
        root.setClickable(true);
        root.setOnClickListener(onBody);

        TextView label = new TextView(context);
        label.setText("AD");
        label.setTextColor(Color.WHITE);
        label.setTextSize(32);
        root.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView button = new TextView(context);
        button.setText(word);
        button.setTextColor(Color.WHITE);
        button.setPadding(40, 40, 40, 40);
        button.setOnClickListener(onWord);
        root.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return root;
    }
}
