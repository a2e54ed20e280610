/*
 * Handles the reward video load. On success it calls notifyLoaded, stores the ad, attaches the
 * item's interaction listener and shows the video at once. Completion is not reported here on
 * success; it comes from RewardInteractionListener on close or video error. A cached ad replaces
 * the stored one.
 */
package app.mediation;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public final class RewardLoadListener implements TTAdNative.RewardVideoAdListener {
    public final RewardVideoAdItem rewardAd;

    public RewardLoadListener(RewardVideoAdItem rewardAd) {
        this.rewardAd = rewardAd;
    }

    @Override
    public void onRewardVideoCached() {
        Log.i("MediationReward", "reward cached success");
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ad) {
        Log.i("MediationReward", "reward cached success 2");
        rewardAd.rewardVideoAd = ad;
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        Log.i("MediationReward", "reward load success");
        rewardAd.notifyLoaded();

        rewardAd.rewardVideoAd = ad;
        // Attached before showRewardVideoAd so the show event is received.
        ad.setRewardAdInteractionListener(rewardAd.interactionListener);
        rewardAd.rewardVideoAd.showRewardVideoAd(rewardAd.activity);
    }

    @Override
    public void onError(int code, String message) {
        Log.i("MediationReward", "reward load fail: errCode: " + code + ", errMsg: " + message);

        // Unlike the banner and interstitial paths, callbacks fire before destroy here.
        rewardAd.notifyLoaded();
        rewardAd.notifyComplete(false);
        rewardAd.destroy();
    }
}
