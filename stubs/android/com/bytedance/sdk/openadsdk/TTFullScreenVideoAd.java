package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;

/**
 * Stand-in for the ad network SDK's full-screen (interstitial) video ad. Showing it puts a plain
 * view with "关闭" over the activity and answers show; tapping the body answers the bar click;
 * "关闭" or Back removes the view and answers close.
 */
public class TTFullScreenVideoAd {
    private final MediationFullScreenManager mediationManager;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    TTFullScreenVideoAd(AdSlot adSlot) {
        this.mediationManager = new MediationFullScreenManager(adSlot.getCodeId());
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows once; a second call does nothing.
     */
    public void showFullScreenVideoAd(Activity activity) {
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
                    listener.onAdClose();
                }
            }
        });
        mediationManager.markShown();
        if (listener != null) {
            listener.onAdShow();
        }
    }

    public MediationFullScreenManager getMediationManager() {
        return mediationManager;
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
