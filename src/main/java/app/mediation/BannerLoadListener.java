/*
 * Receives the banner load result. On success it keeps the first ad, releases any ad from an
 * earlier load, and starts a BannerCountdownTimer that shows it two seconds later. On error or an
 * empty list it destroys the banner. Every path ends with notifyLoaded followed by notifyComplete.
 */
package app.mediation;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lorreria.adsdk.utils.LogUtils;

import java.util.List;

public final class BannerLoadListener implements TTAdNative.NativeExpressAdListener {
    public final BannerAd bannerAd;

    public BannerLoadListener(BannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void onError(int code, String message) {
        LogUtils.d("MediationBanner", "banner load fail: errCode: " + code + ", errMsg: " + message);
        bannerAd.destroy();

        bannerAd.notifyLoaded();
        bannerAd.notifyComplete(false);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (ads == null || ads.size() <= 0) {
            LogUtils.d("MediationBanner", "banner load success, but list is null");
            bannerAd.destroy();
        } else {
            LogUtils.d("MediationBanner", "banner load success:" + ads.size());
            if (bannerAd.expressAd != null) { // 非首次加载广告，释放之前的广告再赋值
                bannerAd.expressAd.destroy();
                bannerAd.expressAd = null;
                LogUtils.i("_Master", "onNativeExpressAdLoad");
            }

            // Only element 0 is kept; the rest of the list is not referenced.
            bannerAd.expressAd = ads.get(0);
            // A new timer is started per load, and the ad is not displayed until that timer
            // finishes.
            BannerCountdownTimer timer = new BannerCountdownTimer(bannerAd);
            timer.start();
        }

        bannerAd.notifyLoaded();
        bannerAd.notifyComplete(true);
    }
}
