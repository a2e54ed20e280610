/*
 * Wraps one rewarded video so callers can read the price of the shown ad and release it later. The
 * ad and its interaction listener are public fields set from outside after construction, so both
 * stay null until a loader or load listener fills them.
 */
package app.mediation;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

import app.ads.task.AdCompleteCallback;

public final class RewardVideoAdItem extends BaseMediationAd {

    public TTRewardVideoAd rewardVideoAd;
    public RewardInteractionListener interactionListener;

    public RewardVideoAdItem(Activity activity, String adId, AdCompleteCallback adCompleteCallback) {
        super(activity, adId, adCompleteCallback);
    }

    /**
     * Walks from the ad to its mediation manager to the shown-ad info, and returns an empty string
     * as soon as any link is null, for example before the ad has loaded.
     */
    @Override
    public final String getEcpm() {
        String ecpmStr = "";
        if (rewardVideoAd != null) {
            MediationRewardManager mediationManager = rewardVideoAd.getMediationManager();
            if (mediationManager != null) {
                MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
                if (showEcpm != null) {
                    ecpmStr = showEcpm.getEcpm();
                }
            }
        }
        return ecpmStr;
    }

    @Override
    public final void destroy() {
        if (rewardVideoAd != null && rewardVideoAd.getMediationManager() != null) {
            rewardVideoAd.getMediationManager().destroy();
        }
    }
}
