/*
 * Hosts a splash ad. It reads the item id and ad id from its launch intent, applies an optional
 * configured background, and looks up the callback stored under the item id in MainThreadRegistry.
 * It then asks the TTAdSdk ad manager to load a splash ad sized to the full screen. Load results
 * go to a SplashLoadListener that holds the container and a SplashAdItem, which wraps a
 * SplashLoadCallback whose onComplete finishes this activity.
 */
package com.lorreria.adsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lorreria.adsdk.R;
import com.lorreria.adsdk.XzyAdManager;
import com.lorreria.adsdk.core.ad.AdCallBack;
import com.lorreria.adsdk.utils.LogUtils;

import app.ads.registry.MainThreadRegistry;
import app.mediation.SplashAdItem;
import app.mediation.SplashLoadListener;
import splash.SplashLoadCallback;

/**
 * 开屏广告页，由 SplashAdLoader 启动（extras: itemId, adId）
 * 开屏完成或失败后关闭
 */
public class XzyAdSplashActivity extends Activity {

    private static final String TAG = "XzyAdSplashActivity";
    // 开屏加载超时（毫秒）
    private static final int TIMEOUT_MS = 3500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_xzy);

        // When the extra is missing, 0 is used as the registry lookup key.
        int itemId = getIntent().getIntExtra("itemId", 0);
        String adId = getIntent().getStringExtra("adId");

        int splashBgResId = XzyAdManager.getInstance().getAdConfig().getSplashBgResId();
        // 0 means no background is configured, so the layout keeps its own background.
        if (splashBgResId != 0) {
            View main = findViewById(R.id.ad_splash_main);
            main.setBackgroundResource(splashBgResId);
        }

        // SplashAdLoader 按 itemId 注册的回调
        AdCallBack callBack = (AdCallBack) MainThreadRegistry.getInstance().cache.get(itemId);
        FrameLayout container = findViewById(R.id.fl_content);
        // callBack is null when nothing was registered under itemId; SplashLoadCallback checks for
        // null before it forwards anything.
        SplashAdItem item = new SplashAdItem(this, adId, new SplashLoadCallback(this, itemId, callBack));

        LogUtils.i(TAG, "开始加载开屏: " + adId);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Asks for creatives at the screen's full pixel size and passes TIMEOUT_MS, 3500 ms, as
        // the load timeout.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(adId)
                .setImageAcceptedSize(metrics.widthPixels, metrics.heightPixels).build();
        TTAdSdk.getAdManager().createAdNative(this).loadSplashAd(adSlot, new SplashLoadListener(item, container), TIMEOUT_MS);
    }
}
