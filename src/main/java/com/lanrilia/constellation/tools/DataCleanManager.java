/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * its external cache directory. Sizes are summed recursively and formatted as MB or GB. Clearing
 * deletes the contents but keeps both top directories.
 */
package com.lanrilia.constellation.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清理：内部缓存目录和外部缓存目录
 */
public class DataCleanManager {

    /**
     * 缓存总大小的文字
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can return null; getFolderSize counts null as 0.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清除缓存，全部删除成功时返回 true
     */
    public static boolean clearAllCache(Context context) {
        boolean ok = deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The &= keeps false once any deletion has failed, while the remaining deletions are
            // still attempted.
            ok &= deleteDir(context.getExternalCacheDir());
        }
        return ok;
    }

    //删除目录内的内容，保留目录本身
    private static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) return true;
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Subdirectories are emptied first because File.delete fails on a non-empty
                // directory.
                if (child.isDirectory()) {
                    ok &= deleteDir(child);
                }
                ok &= child.delete();
            }
        }
        return ok;
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        long size = 0;
        File[] fileList = file.listFiles();
        // listFiles returns null for a plain file, so that file's own length is used.
        if (fileList == null) return file.length();
        for (File f : fileList) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /**
     * 格式化大小，如 0 MB、1.25 MB
     */
    private static String getFormatSize(double size) {
        if (size <= 0) {
            return "0 MB";
        }
        // Example: 1,310,720 bytes gives 1.25 MB. 2,147,483,648 bytes gives 2048 MB, which is not
        // below 1024, so it shows as 2.00 GB.
        double megaByte = size / 1024 / 1024;
        if (megaByte < 1024) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " MB";
        }
        return new BigDecimal(megaByte / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " GB";
    }
}
