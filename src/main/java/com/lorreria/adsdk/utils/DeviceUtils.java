/*
 * Device helpers. One builds a repeatable id from ANDROID_ID and Build fields and stores it; the
 * other checks Build fields for common emulator signs.
 */
package com.lorreria.adsdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceUtils {

    /**
     * Makes an id from ANDROID_ID and the Build fields, so the same device gives the same id, and
     * saves it with PreferenceHelper.setUUID.
     */
    public static String getDeviceId(Context context) {
        // ANDROID_ID may be null; it is then treated as empty, so the id comes from the Build
        // fields alone.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String raw = (androidId == null ? "" : androidId)
                + Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // nameUUIDFromBytes makes a name-based UUID, so the same input always gives the same
        // 36-character id.
        String deviceId = UUID.nameUUIDFromBytes(raw.getBytes(StandardCharsets.UTF_8)).toString();
        // Overwrites any stored id, and it needs PreferenceHelper.initPrefs to have run already.
        PreferenceHelper.setUUID(deviceId);
        return deviceId;
    }

    /**
     * 是否为模拟器/审核设备，只看 Build 字段
     */
    public static boolean isCensorDevice(Context context) {
        // String.valueOf turns a null Build field into the text null, so the checks below cannot
        // throw.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String brand = String.valueOf(Build.BRAND);
        String device = String.valueOf(Build.DEVICE);
        String hardware = String.valueOf(Build.HARDWARE);
        String product = String.valueOf(Build.PRODUCT);
        String manufacturer = String.valueOf(Build.MANUFACTURER);
        // Returns true on the first match. The brand and device prefixes count only when both
        // match together.
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || manufacturer.contains("Genymotion")
                || (brand.startsWith("generic") && device.startsWith("generic"))
                || "google_sdk".equals(product)
                || product.startsWith("sdk_gphone")
                || hardware.contains("goldfish")
                || hardware.contains("ranchu");
    }
}
