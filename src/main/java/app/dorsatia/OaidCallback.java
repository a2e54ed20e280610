/*
 * Runs once the OAID lookup answers and then starts loading the remote config. A non-empty OAID is
 * saved with PreferenceHelper.setUUID, while an empty or null one leads to DeviceUtils.getDeviceId
 * instead. Either way the config request follows, with ConfigCallback handling its result.
 */
package app.dorsatia;

import android.text.TextUtils;

import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.lorreria.adsdk.XzyAdManager;
import com.lorreria.adsdk.entity.ConfigInfo;
import com.lorreria.adsdk.utils.DeviceUtils;
import com.lorreria.adsdk.utils.HttpApi;
import com.lorreria.adsdk.utils.LogUtils;
import com.lorreria.adsdk.utils.PreferenceHelper;

public final class OaidCallback implements OnGetOaidListener {

    public final XzyAdManager adManager;

    public OaidCallback(XzyAdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public final void onGetOaid(String oaid) {
        LogUtils.i(XzyAdManager.TAG, "友盟获取 Oaid: " + oaid);
        if (TextUtils.isEmpty(oaid)) {
            // 获取不到OAID，使用详细设备信息
            DeviceUtils.getDeviceId(adManager.context);
        } else {
            PreferenceHelper.setUUID(oaid);
        }
        LogUtils.i(XzyAdManager.TAG, "开始加载网络配置");
        HttpApi.getConfig(adManager.context, adManager.channelId, ConfigInfo.class, new ConfigCallback(adManager));
    }
}
