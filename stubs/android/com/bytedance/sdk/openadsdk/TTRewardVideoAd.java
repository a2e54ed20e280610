package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

/**
 * Stand-in for the ad network SDK's reward video ad. Showing it puts a plain view with "关闭" over
 * the activity and answers show; tapping the body answers the bar click; "关闭" or Back removes the
 * view and answers a verified reward, then close.
 */
public class TTRewardVideoAd {
    private final MediationRewardManager mediationManager;
    private RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAd(AdSlot adSlot) {
        this.mediationManager = new MediationRewardManager(adSlot.getCodeId());
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows once; a second call does nothing.
     */
    public void showRewardVideoAd(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        AdOverlay.show(activity, new AdOverlay.Actions() {
            @Override
            public void onBodyClick() {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    // Only a shown ad can be closed, so the reward is always verified here
                    listener.onRewardVerify(true, 1, "", 0, "");
                    listener.onAdClose();
                }
            }
        });
        mediationManager.markShown();
        if (listener != null) {
            listener.onAdShow();
        }
    }

    public MediationRewardManager getMediationManager() {
        return mediationManager;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle rewardBundle);
    }
}
