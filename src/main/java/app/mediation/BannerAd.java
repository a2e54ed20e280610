/*
 * Holds one loaded express banner. The load listener stores the ad here, and a two-second timer
 * later attaches the interaction and dislike listeners held here and puts the ad view into
 * container. destroy releases the ad and clears expressAd, which the timer and getEcpm both check.
 */
package app.mediation;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.lorreria.adsdk.utils.LogUtils;

import app.ads.task.AdCompleteCallback;

public final class BannerAd extends BaseMediationAd {
    public FrameLayout container;
    public TTNativeExpressAd expressAd;

    public BannerInteractionListener interactionListener;
    public BannerDislikeListener dislikeListener;

    public BannerAd(Activity activity, String id, AdCompleteCallback callback){
        super(activity, id, callback);
    }

    /**
     * Returns the shown eCPM, or "" when the ad, its mediation manager or its show info is
     * missing; reportShow then submits nothing.
     */
    @Override
    public String getEcpm() {
        if (expressAd != null) {
            MediationNativeManager mediationManager = expressAd.getMediationManager();
            if (mediationManager != null){
                MediationAdEcpmInfo showEcpmInfo = mediationManager.getShowEcpm();
                if (showEcpmInfo != null) {
                    return showEcpmInfo.getEcpm();
                }
            }
        }
        return "";
    }

    /**
     * A second call only logs, because expressAd is already null after the first.
     */
    @Override
    public void destroy() {
        LogUtils.i("MediationBanner", "MediationBanner_onDestroy0");
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
            LogUtils.i("MediationBanner", "MediationBanner_onDestroy1");
        }
    }
}
