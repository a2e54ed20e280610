/*
 * Opens a full-width date picker dialog pinned to the bottom of the screen, which accepts only
 * dates up to the moment it opens. Confirm passes the chosen date to the listener and then closes
 * the dialog. Cancel only closes it, and the listener is not called.
 */
package com.lanrilia.constellation.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;

import com.lanrilia.constellation.R;

/**
 * 底部日期选择弹窗，确定后回调 {年, 月(1-12), 日}
 */
public class ShowBottomDialog {

    public interface OnDateListener {
        void onDate(int[] date);
    }

    public void BottomDialog(Activity activity, OnDateListener listener) {
        Dialog dialog = new Dialog(activity, R.style.CoreBottomDialog);
        View view = View.inflate(activity, R.layout.dialog_bottom_date, null);
        DatePicker picker = view.findViewById(R.id.dialog_date_picker);
        picker.setMaxDate(System.currentTimeMillis());
        view.findViewById(R.id.dialog_date_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.dialog_date_ok).setOnClickListener(v -> {
            // DatePicker counts months from 0, so 1 is added. For example, March comes back as 2
            // and is passed on as 3.
            listener.onDate(new int[]{picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()});
            dialog.dismiss();
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }
}
