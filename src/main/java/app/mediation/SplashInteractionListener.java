/*
 * Turns splash display events into reports on its item and keeps the shared showing counter in
 * step. The counter rises by one on show and falls by one on close, and the loaders read it for
 * their limit of two ads at once.
 */
package app.mediation;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.lorreria.adsdk.utils.LogUtils;

import counter.AdShowCounter;

public final class SplashInteractionListener implements CSJSplashAd.SplashAdListener {

    public final SplashAdItem item;

    public SplashInteractionListener(SplashAdItem item) {
        this.item = item;
    }

    @Override
    public final void onSplashAdClick(CSJSplashAd csjSplashAd) {
        LogUtils.i("MediationSplash", "onSplashAdClick");
        this.item.reportClick();
    }

    /**
     * Every close type finishes the item with success; closeType is not read.
     */
    @Override
    public final void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
        AdShowCounter.getInstance().showingCount--;
        LogUtils.i("MediationSplash", "onSplashAdClose");
        this.item.notifyComplete(true);
    }

    @Override
    public final void onSplashAdShow(CSJSplashAd csjSplashAd) {
        LogUtils.i("MediationSplash", "onSplashAdShow");
        this.item.reportShow();
        AdShowCounter.getInstance().showingCount++;
    }

}
