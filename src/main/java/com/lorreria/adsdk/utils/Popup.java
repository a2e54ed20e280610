/*
 * Shows and hides one shared loading dialog kept in a static field. showProgressDialog builds the
 * dialog on first use and shows it. popupDismiss hides it and clears the field, so the next show
 * builds a new dialog.
 */
package com.lorreria.adsdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorreria.adsdk.R;

public class Popup {
    public static final String TAG = "Popup";
    private static AlertDialog progressDialog;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 关闭loading
    public static void popupDismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            LogUtils.i(TAG, "关闭加载的loading");
            progressDialog.dismiss();
        }

        // Cleared even when the dialog was not showing, so a dialog built for an earlier activity
        // is not reused.
        progressDialog = null;
    }

    // 显示loading
    public static AlertDialog showProgressDialog(final Activity activity, String title) {
        LogUtils.i(TAG, "显示加载的loading");
        // The title and activity are used only when the dialog is built; while one exists, later
        // calls reuse it with its old title and activity.
        if (progressDialog == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.ad_dialog_loading, null);
            TextView tip = view.findViewById(R.id.xzy_title);
            tip.setText(title);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setView(view);
            progressDialog = builder.create();
        }

        try {
            if (progressDialog != null) {
                // Gravity and background are applied after show, on every call, and any exception
                // here is ignored so the dialog is still returned.
                progressDialog.show();

                Window dialogWindow = progressDialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setGravity(Gravity.CENTER);
                    dialogWindow.setBackgroundDrawable(null);
                }
            }
        } catch (Exception e) {}

        return progressDialog;
    }
}
