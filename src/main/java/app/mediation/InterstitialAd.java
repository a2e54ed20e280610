/*
 * Wraps one full-screen video ad. The load listener stores it in fullScreenAd and shows it at
 * once, the interaction listener reports shows and clicks and calls destroy on close, and getEcpm
 * reads the shown eCPM from the ad's mediation manager.
 */
package app.mediation;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;
import com.lorreria.adsdk.utils.LogUtils;

import app.ads.task.AdCompleteCallback;

public final class InterstitialAd extends BaseMediationAd {
    public TTFullScreenVideoAd fullScreenAd;

    public InterstitialInteractionListener interactionListener;

    public InterstitialAd(Activity activity, String id, AdCompleteCallback callback){
        super(activity, id, callback);
    }

    /**
     * Returns "" when the ad, its mediation manager or its show info is absent.
     */
    @Override
    public String getEcpm() {
        if (fullScreenAd != null) {
            MediationFullScreenManager mediationManager = fullScreenAd.getMediationManager();
            if (mediationManager != null) {
                MediationAdEcpmInfo showEcpmInfo = mediationManager.getShowEcpm();
                if (showEcpmInfo != null) {
                    return showEcpmInfo.getEcpm();
                }
            }
        }

        return "";
    }

    /**
     * Releases the ad through its mediation manager and keeps the fullScreenAd reference; with no
     * ad or no manager it only logs.
     */
    @Override
    public void destroy() {
        LogUtils.i("MediationFull", "MediationInterstitialFull_onDestroy0");
        if (fullScreenAd != null) {
            if (fullScreenAd.getMediationManager() != null) {
                fullScreenAd.getMediationManager().destroy();
                LogUtils.i("MediationFull", "MediationInterstitialFull_onDestroy1");
            }
        }
    }
}
