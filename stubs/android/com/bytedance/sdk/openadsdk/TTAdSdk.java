package com.bytedance.sdk.openadsdk;

import android.content.Context;

import ms.bz.bd.c.Pgl.pblv;

/**
 * Stand-in for the ad network SDK's entry point TTAdSdk. init keeps the app id and hands the
 * context to the ms.bz.bd.c.Pgl helpers; start answers at once, on the caller's thread: success when
 * init had a non-empty app id, fail otherwise.
 */
public final class TTAdSdk {
    private static final TTAdManager AD_MANAGER = new TTAdManager();

    private static volatile String appId;
    private static volatile boolean sdkReady;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        appId = config != null ? config.appId : null;
        sdkReady = false;
        if (context != null) {
            Context appContext = context.getApplicationContext();
            pblv.zw().setContext(appContext != null ? appContext : context);
        }
    }

    public static void start(Callback callback) {
        String id = appId;
        if (id == null || id.isEmpty()) {
            sdkReady = false;
            callback.fail(4000, "init has no app id");
            return;
        }
        sdkReady = true;
        callback.success();
    }

    public static boolean isSdkReady() {
        return sdkReady;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }
}
