/*
 * Follows a showing interstitial. onAdShow reports the show and increments the shared showing
 * count, onAdClose destroys the ad and decrements the count, and a video bar click reports a
 * click. Other events are only logged.
 */
package app.mediation;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.lorreria.adsdk.utils.LogUtils;

import counter.AdShowCounter;

public final class InterstitialInteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    public final InterstitialAd interstitialAd;

    public InterstitialInteractionListener(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    // 广告展示
    @Override
    public void onAdShow() {
        LogUtils.d("MediationFull", "InterstitialFull onAdShow");
        // Reported while the ad is live, because the eCPM is read from its mediation manager.
        interstitialAd.reportShow();
        AdShowCounter.getInstance().showingCount++;
    }

    // 广告视频播放完毕
    @Override
    public void onVideoComplete() {
        LogUtils.d("MediationFull", "InterstitialFull onVideoComplete");
    }

    // 广告关闭
    @Override
    public void onAdClose() {
        LogUtils.d("MediationFull", "InterstitialFull onAdClose");
        // destroy runs before the count drops; one show and one close leave the count where it
        // started.
        interstitialAd.destroy();
        AdShowCounter.getInstance().showingCount--;
    }

    // 广告视频点击
    @Override
    public void onAdVideoBarClick() {
        LogUtils.d("MediationFull", "InterstitialFull onAdVideoBarClick");
        interstitialAd.reportClick();
    }

    // 视频跳过
    @Override
    public void onSkippedVideo() {
        LogUtils.d("MediationFull", "InterstitialFull onSkippedVideo");
    }
}
