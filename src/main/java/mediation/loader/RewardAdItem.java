/*
 * Requests one rewarded video for a randomly picked id, under the same limit as the other loaders:
 * no request is sent while two or more ads are counted as showing. The wrapper gets its
 * interaction listener before loadRewardVideoAd and is kept in children, whatever the result, for
 * destroyAll.
 */
package mediation.loader;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lorreria.adsdk.utils.LogUtils;

import counter.AdShowCounter;
import app.mediation.RewardInteractionListener;
import app.mediation.RewardLoadListener;
import app.mediation.RewardVideoAdItem;
import app.ads.task.AdCompleteCallback;

import java.util.List;

public final class RewardAdItem extends AdComponent {

    private static final String TAG = "RewardAdItem";

    public RewardAdItem(Activity activity, List adIds) {
        super(activity, adIds);
    }

    @Override
    public final void load(AdCompleteCallback adCompleteCallback) {
        if (AdShowCounter.getInstance().showingCount < 2) {
            String adId = pickAdId();
            RewardVideoAdItem mediationRewardAd = new RewardVideoAdItem(activity, adId, adCompleteCallback);
            AdSlot adSlot = new AdSlot.Builder().setCodeId(adId).setOrientation(1).build();
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
            RewardLoadListener loadListener = new RewardLoadListener(mediationRewardAd);
            mediationRewardAd.interactionListener = new RewardInteractionListener(mediationRewardAd);
            adNative.loadRewardVideoAd(adSlot, loadListener);
            children.add(mediationRewardAd);
        } else {
            LogUtils.i(TAG, "当前有两个广告显示，不再加载");
            // Skipping still sends onLoaded and then onComplete(true), so whatever waits on this
            // slot is released.
            adCompleteCallback.onLoaded();
            adCompleteCallback.onComplete(true);
        }
    }



}
