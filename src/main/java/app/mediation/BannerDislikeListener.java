package app.mediation;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.lorreria.adsdk.utils.LogUtils;

public final class BannerDislikeListener implements TTAdDislike.DislikeInteractionCallback {
    public final BannerAd bannerAd;

    public BannerDislikeListener(BannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onCancel() {
        LogUtils.d("MediationBanner", "banner onCancel");
        ViewGroup container = bannerAd.container;
        if (container != null) {
            // As in onSelected, the views go before destroy, so no released ad stays on screen.
            container.removeAllViews();
        }
        bannerAd.destroy();
    }

    @Override
    public void onSelected(int position, String value, boolean enforce) {
        ViewGroup container = bannerAd.container;
        if (container != null) {
            // Views are removed before destroy, so the container stops showing the ad being
            // released.
            container.removeAllViews();
        }

        LogUtils.d("MediationBanner", "banner onSelected");
        bannerAd.destroy();
    }
}
