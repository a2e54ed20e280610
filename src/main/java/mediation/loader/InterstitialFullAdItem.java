/*
 * Requests one full-screen video ad, but only while the shared counter shows fewer than two ads on
 * screen. The wrapper gets its interaction listener before the request and is added to children
 * right after the request is sent, so that destroyAll can release it.
 */
package mediation.loader;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lorreria.adsdk.utils.LogUtils;

import counter.AdShowCounter;
import app.mediation.InterstitialAd;
import app.mediation.InterstitialInteractionListener;
import app.mediation.InterstitialLoadListener;
import app.ads.task.AdCompleteCallback;

import java.util.List;

public final class InterstitialFullAdItem extends AdComponent {

    private static final String TAG = "InterstitialFullAdItem";

    public InterstitialFullAdItem(Activity activity, List adIds) {
        super(activity, adIds);
    }

    @Override
    public final void load(AdCompleteCallback adCompleteCallback) {
        // With a count of 0 or 1 the load goes ahead; at 2 or more it is skipped.
        if (AdShowCounter.getInstance().showingCount < 2) {
            String adId = pickAdId();
            InterstitialAd mediationFullVideoAd = new InterstitialAd(activity, adId, adCompleteCallback);
            LogUtils.i("MediationFull", "开始加载插屏: " + adId);
            AdSlot adSlot = new AdSlot.Builder().setCodeId(adId).setOrientation(1).build();
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
            InterstitialLoadListener loadListener = new InterstitialLoadListener(mediationFullVideoAd);
            mediationFullVideoAd.interactionListener = new InterstitialInteractionListener(mediationFullVideoAd);
            adNative.loadFullScreenVideoAd(adSlot, loadListener);
            children.add(mediationFullVideoAd);
        } else {
            LogUtils.i(TAG, "当前有两次开屏，不再加载");
            // The skip path reports loaded and then completed with true, so the caller moves on as
            // if this slot had finished normally.
            adCompleteCallback.onLoaded();
            adCompleteCallback.onComplete(true);
        }
    }
}
