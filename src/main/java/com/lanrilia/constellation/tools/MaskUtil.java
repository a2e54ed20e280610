/*
 * Builds and immediately shows a progress dialog with the given message, which the user cannot
 * close.
 */
package com.lanrilia.constellation.tools;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载遮罩
 */
public class MaskUtil {

    /**
     * 显示不可取消的加载框，调用方负责 dismiss
     */
    public static ProgressDialog showProgressDialog(String text, Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(text);
        // Both flags are needed: setCancelable blocks the back key, and setCanceledOnTouchOutside
        // blocks taps outside the dialog.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        return progressDialog;
    }
}
