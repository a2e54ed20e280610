/*
 * Follows a shown reward video. A show reports the eCPM and increments the shared showing count. A
 * close destroys the ad, reports completion unless a video error came first, and decrements the
 * count. A bar click reports a click, and reward verification is passed to the item's callback.
 */
package app.mediation;

import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lorreria.adsdk.core.ad.AdCallBack;

import counter.AdShowCounter;

/**
 * Close gives notifyComplete(true) and video error gives notifyComplete(false). After an error,
 * close gives no second onComplete.
 */
public final class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
    public final RewardVideoAdItem rewardAd;
    /**
     * Starts false and is only ever set, never reset, so it covers one playback per listener.
     */
    public boolean videoError;

    public RewardInteractionListener(RewardVideoAdItem rewardAd) {
        this.rewardAd = rewardAd;
    }

    //视频广告展示回调
    @Override
    public void onAdShow() {
        Log.i("MediationReward", "reward show");

        rewardAd.reportShow();
        AdShowCounter.getInstance().showingCount++;
    }

    //视频广告点击回调
    @Override
    public void onAdVideoBarClick() {
        Log.i("MediationReward", "reward click");

        rewardAd.reportClick();
    }

    //视频广告关闭回调
    @Override
    public void onAdClose() {
        Log.i("MediationReward", "reward close");
        // destroy runs before completion is reported, and the count is lowered last.
        rewardAd.destroy();
        if (!videoError) {
            rewardAd.notifyComplete(true);
        }

        AdShowCounter.getInstance().showingCount--;
    }

    //视频广告播放完毕回调
    @Override
    public void onVideoComplete() {
        Log.i("MediationReward", "reward onVideoComplete");
    }

    //视频广告播放异常回调
    @Override
    public void onVideoError() {
        Log.i("MediationReward", "reward onVideoError");
        videoError = true;
        rewardAd.notifyComplete(false);
    }

    //视频广告奖励验证回调
    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        Log.i("MediationReward", "reward onRewardVerify");
        // Only rewardVerify is forwarded; the amount, name and error details are not passed on.
        AdCallBack callback = rewardAd.callback;
        if (callback != null) {
            callback.onRewardVerify(rewardVerify);
        }
    }

    //视频广告跳过回调
    @Override
    public void onSkippedVideo() {
        Log.i("MediationReward", "reward onSkippedVideo");
    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle rewardBundle) {
        Log.i("MediationReward", "reward onRewardArrived");
    }
}
