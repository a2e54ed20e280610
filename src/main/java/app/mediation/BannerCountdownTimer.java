/*
 * Shows a loaded banner after a two-second wait. When the countdown ends, it wires the banner's
 * interaction and dislike listeners onto the ad, swaps the ad view into the container and renders
 * it. The ad is read from BannerAd at finish time, not at start, so a destroy during the wait is
 * seen.
 */
package app.mediation;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lorreria.adsdk.utils.LogUtils;

public final class BannerCountdownTimer extends CountDownTimer {
    public final BannerAd bannerAd;

    public BannerCountdownTimer(BannerAd bannerAd) {
        // Runs 2000 ms in total with 1000 ms ticks; onTick does nothing, so only the finish
        // matters.
        super(2 * 1000, 1000);
        this.bannerAd = bannerAd;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        TTNativeExpressAd expressAd = bannerAd.expressAd;
        // expressAd can be null here if destroy ran during the wait, for example after a dislike.
        if (expressAd != null) {
            expressAd.setExpressInteractionListener(bannerAd.interactionListener);
            bannerAd.expressAd.setDislikeCallback(bannerAd.activity, bannerAd.dislikeListener);

            // 上报dislike的结果,不需要上报则无需设置
            bannerAd.expressAd.uploadDislikeEvent("mediation_dislike_event");

            View view = bannerAd.expressAd.getExpressAdView();
            if (view != null) {
                ViewGroup container = bannerAd.container;

                if (container != null) {
                    // Clearing first keeps a single banner view in the container when a later load
                    // starts another timer.
                    container.removeAllViews();
                    bannerAd.container.addView(view);
                    bannerAd.expressAd.render();
                }
            }
            LogUtils.d("MediationBanner", "banner showBannerAd");
        } else {
            LogUtils.d("MediationBanner", "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }
}
