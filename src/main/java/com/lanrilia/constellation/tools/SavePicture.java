/*
 * Downloads an image from a URL on a background thread, inserts it as a JPEG into the shared image
 * collection, then posts a toast with the outcome to the main thread. Below Android 10 the write
 * needs storage permission, so run() may only request it and return. In that case the hosting
 * activity must pass its permission result on to onRequestPermissionsResult, which starts the save
 * if permission was granted. On Android 10 and above no permission is asked and the image goes
 * under the Pictures folder.
 */
package com.lanrilia.constellation.tools;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络图片并保存到系统相册
 * Android 10 以下需要存储权限，先申请，授权后在 onRequestPermissionsResult 中继续
 */
public class SavePicture {

    private static final String TAG = "SavePicture";
    /**
     * Tags the permission request so that results from the activity's other requests are ignored.
     */
    private static final int REQUEST_CODE = 1001;

    private final Activity activity;
    private final Context context;
    private final String url;
    /**
     * Bound to the main looper so the worker thread can post the final toast back to the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SavePicture(Activity activity, Context context, String url) {
        this.activity = activity;
        this.context = context;
        this.url = url;
    }

    public void run() {
        // The request is made only below Q and only when the permission is missing; otherwise the
        // save starts at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
            return;
        }
        save();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return;
        // An empty grantResults array, as happens when the request is interrupted, counts as a
        // denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            save();
        } else {
            ToastUtil.showToast(activity, "未获得存储权限，无法保存图片");
        }
    }

    private void save() {
        new Thread(() -> {
            boolean ok = false;
            try {
                Bitmap bitmap = download();
                if (bitmap != null) {
                    ok = insert(bitmap);
                }
            } catch (Exception e) {
                Log.e(TAG, "save failed", e);
            }
            // Copied into a local that is never reassigned, because the lambda cannot capture ok,
            // which is reassigned above.
            boolean result = ok;
            handler.post(() -> ToastUtil.showToast(activity, result ? "图片已保存到相册" : "图片保存失败"));
        }).start();
    }

    private Bitmap download() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            // decodeStream gives null for data it cannot decode, and save() then reports failure
            // without inserting anything.
            return BitmapFactory.decodeStream(in);
        } finally {
            connection.disconnect();
        }
    }

    //写入相册
    private boolean insert(Bitmap bitmap) throws Exception {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The name comes from the current millisecond time, so repeated saves get distinct names.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "kf_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // RELATIVE_PATH exists only from Q onward; older versions keep the default location.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A null Uri means no row was created, and this is reported as failure.
        if (uri == null) return false;
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // The result is false when no stream opens or when compression fails. Quality 100 is
            // the highest JPEG setting.
            return out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }
}
