/*
 * Holds the splash ad that the render-success listener attaches, so that its shown price can be
 * read and its mediation manager released. Until the ad is attached, getEcpm returns an empty
 * string and destroy does nothing.
 */
package app.mediation;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationSplashManager;

import splash.SplashLoadCallback;

public final class SplashAdItem extends BaseMediationAd {

    public CSJSplashAd splashAd;

    public SplashAdItem(Activity activity, String adId, SplashLoadCallback extCallback) {
        super(activity, adId, extCallback);

    }


    @Override
    public final String getEcpm() {
        String ecpmStr = "";
        if (splashAd != null) {
            MediationSplashManager mediationManager = splashAd.getMediationManager();
            if (mediationManager != null) {
                MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
                if (showEcpm != null) {
                    ecpmStr = showEcpm.getEcpm();
                }
            }
        }
        return ecpmStr;
    }


    /**
     * Only the mediation manager is destroyed; the splash view that was added to the container is
     * left where it is.
     */
    @Override
    public final void destroy() {
        if (splashAd != null && splashAd.getMediationManager() != null) {
            splashAd.getMediationManager().destroy();
        }
    }
}
