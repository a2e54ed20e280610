/*
 * A static facade: every call except the two URL helpers goes to the single XzyAdManager instance,
 * so callers never hold the manager themselves. The URL helpers build a per-app page address from
 * the package name without touching the manager. Callers run init, then start with a callback, and
 * may check isReady before calling adEvent.
 */
package com.lorreria.adsdk;

import android.app.Activity;
import android.content.Context;

import com.lorreria.adsdk.config.AdEventOptions;
import com.lorreria.adsdk.config.XzyAdConfig;

public class XzyAd {

    public static void adEvent(Activity activity, String strategy, String flag) {
        XzyAdManager.getInstance().adEvent(activity, strategy, flag);
    }

    public static void adEvent(Activity activity, String strategy, String flag, AdEventOptions options) {
        XzyAdManager.getInstance().adEvent(activity, strategy, flag, options);
    }

    public static String getPolicyUrl(Context context) {
        return "https://policy.vendor.example/" + context.getPackageName() + ".html";
    }

    public static String getUserAgreementUrl(Context context) {
        return "https://agreement.vendor.example/" + context.getPackageName() + ".html";
    }

    public static void init(Context context, String channelId, XzyAdConfig config) {
        XzyAdManager.getInstance().init(context, channelId, config);
    }

    public static boolean isReady() {
        return XzyAdManager.getInstance().isReady();
    }

    public static void payment(String amount) {
        XzyAdManager.getInstance().payment(amount);
    }

    public static void start(XzyAdManager.InitCallback initCallback) {
        XzyAdManager.getInstance().start(initCallback);
    }
}
