/*
 * Forwards express-banner events to BannerAd: a click triggers reportClick and a show triggers
 * reportShow, both of which read the eCPM from the live ad. Render success and failure are only
 * logged.
 */
package app.mediation;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lorreria.adsdk.utils.LogUtils;

public final class BannerInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    public final BannerAd bannerAd;

    public BannerInteractionListener(BannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void onAdClicked(View view, int type) {
        LogUtils.d("MediationBanner", "banner clicked");
        bannerAd.reportClick();
    }

    @Override
    public void onAdShow(View view, int type) {
        LogUtils.d("MediationBanner", "banner showed");
        // reportShow submits nothing if the eCPM is still empty at this point.
        bannerAd.reportShow();
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        LogUtils.d("MediationBanner", "banner onRenderFail");
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        LogUtils.d("MediationBanner", "banner onRenderSuccess");
    }
}
