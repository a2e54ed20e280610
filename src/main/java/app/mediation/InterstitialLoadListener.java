/*
 * Handles the interstitial load. A loaded ad is stored, given the interaction listener and shown
 * on the activity right away, then notifyLoaded and notifyComplete(true) follow. On error the ad
 * is destroyed and notifyComplete(false) follows.
 */
package app.mediation;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.lorreria.adsdk.utils.LogUtils;

public final class InterstitialLoadListener implements TTAdNative.FullScreenVideoAdListener {
    public final InterstitialAd interstitialAd;

    public InterstitialLoadListener(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onError(int code, String message) {
        LogUtils.d("MediationFull", "InterstitialFull onError code = " + code + " msg = " + message);
        // If no ad has been stored yet, destroy only logs.
        interstitialAd.destroy();

        interstitialAd.notifyLoaded();
        interstitialAd.notifyComplete(false);
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        LogUtils.d("MediationFull", "InterstitialFull onFullScreenVideoLoaded");
        // The interaction listener is attached before showFullScreenVideoAd, so onAdShow from this
        // show reaches it.
        interstitialAd.fullScreenAd = ad;

        if (interstitialAd.fullScreenAd == null) {
            LogUtils.d("MediationFull", "请先加载广告或等待广告加载完毕后再调用show方法");
        } else {
            // 给Ad设置事件回调监听
            ad.setFullScreenVideoAdInteractionListener(interstitialAd.interactionListener);

            // 展示广告
            interstitialAd.fullScreenAd.showFullScreenVideoAd(interstitialAd.activity);
        }

        // Runs after the show call, whether or not an ad arrived.
        interstitialAd.notifyLoaded();
        interstitialAd.notifyComplete(true);
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        LogUtils.d("MediationFull", "InterstitialFull onFullScreenVideoCached");
        // Overwrites fullScreenAd, so getEcpm and destroy use the ad from this callback.
        interstitialAd.fullScreenAd = ad;
    }

    @Override
    public void onFullScreenVideoCached() {
        LogUtils.d("MediationFull", "InterstitialFull onFullScreenVideoCached");
    }
}
