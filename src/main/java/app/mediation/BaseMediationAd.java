/*
 * Shared base for the mediation ad wrappers. Subclasses supply getEcpm and destroy. Listeners call
 * reportShow and reportClick, which submit the current eCPM and the manager's channel id through
 * HttpApi. They call notifyLoaded and notifyComplete to pass load results to the callback, which
 * may be null.
 */
package app.mediation;

import android.app.Activity;
import android.text.TextUtils;

import com.lorreria.adsdk.XzyAdManager;
import com.lorreria.adsdk.core.ad.AdCallBack;
import com.lorreria.adsdk.utils.HttpApi;
import com.lorreria.adsdk.utils.LogUtils;

public abstract class BaseMediationAd {
    public final Activity activity;
    public final AdCallBack callback;

    public BaseMediationAd(Activity activity, String id, AdCallBack callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public final void reportClick(){
        String showEcpm = getEcpm();
        LogUtils.i("Mediation", "广告点击上报 showEcpm:" + showEcpm);

        // Turns a null eCPM into "", so a click is submitted even without an eCPM; click passes
        // "1" where a show passes "0".
        String ecpm = TextUtils.isEmpty(showEcpm) ? "" : showEcpm;
        String channelId = XzyAdManager.getInstance().getChannelId();
        HttpApi.submitData(activity, channelId, ecpm, "1","");
    }

    public final void reportShow(){
        String showEcpm = getEcpm();
        LogUtils.i("Mediation", "广告展示上报 showEcpm:" + showEcpm);
        // A show with a null or empty eCPM is not submitted at all.
        if (TextUtils.isEmpty(showEcpm)) {
            return;
        }

        String channelId = XzyAdManager.getInstance().getChannelId();
        HttpApi.submitData(activity, channelId, showEcpm, "0","");
    }

    public final void notifyLoaded(){
        if (callback != null) {
            callback.onLoaded();
        }
    }

    public final void notifyComplete(boolean isSuccess){
        if (callback != null){
            callback.onComplete(isSuccess);
        }
    }

    public abstract String getEcpm();

    public abstract void destroy();
}
