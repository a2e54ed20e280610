package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the ad network SDK's TTAdManager: makes the TTAdNative that loads ads.
 */
public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
