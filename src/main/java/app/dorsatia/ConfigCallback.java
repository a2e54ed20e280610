/*
 * Receives the result of the remote config request and installs it on the ad manager. A non-null
 * config updates the session tag, including tag views already on screen, then runs processSlots
 * followed by initThirdPartySdk; a null config goes straight to notifyReady. On a request failure
 * the config is read from a bundled asset instead and follows the same two paths.
 */
package app.dorsatia;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorreria.adsdk.R;
import com.lorreria.adsdk.XzyAdManager;
import com.lorreria.adsdk.entity.ConfigInfo;
import com.lorreria.adsdk.utils.DeviceUtils;
import com.lorreria.adsdk.utils.HttpUtils;
import com.lorreria.adsdk.utils.LogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public final class ConfigCallback implements HttpUtils.HttpCallback {

    public final XzyAdManager adManager;

    public ConfigCallback(XzyAdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public final void onSuccess(Object result) {
        // A null result is not retried from the asset; it ends in notifyReady below.
        adManager.configInfo = (ConfigInfo) result;
        if (adManager.configInfo != null) {
            // 网络配置信息
            if (!TextUtils.isEmpty(adManager.configInfo.getTag())) {
                SessionHelper sessionHelper = adManager.sessionHelper;
                String tag = sessionHelper.tag = adManager.configInfo.getTag();
                // 更新已显示的标签
                for (View view : sessionHelper.tagViews.values()) {
                    TextView tagView = view.findViewById(R.id.xzy_tv_tag);
                    if (tagView != null) {
                        tagView.setText(tag);
                    }
                }
            }
            XzyAdManager.processSlots(adManager);
            XzyAdManager.initThirdPartySdk(adManager);
        } else {
            adManager.notifyReady();
        }
    }

    @Override
    public final void onFailure(Exception e) {
        StringBuilder builder = new StringBuilder();
        ConfigInfo localConfig;
        try {
            // The asset name comes from adConfig; a missing file or unreadable JSON lands in the
            // catch and leaves the config null.
            InputStream stream = adManager.context.getAssets().open(adManager.adConfig.getConfigName());
            InputStreamReader streamReader = new InputStreamReader(stream, "UTF-8");
            BufferedReader reader = new BufferedReader(streamReader);
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // Lines are joined with no separator, which keeps JSON valid but drops line breaks
                // inside the text.
                builder.append(line);
            }
            reader.close();
            streamReader.close();
            stream.close();
            LogUtils.i(XzyAdManager.TAG, "从本地文件读取配置");
            String response = builder.toString();
            LogUtils.i(XzyAdManager.TAG, "本地response：" + response);
            // Only the object under "data" becomes the config; a file without that key throws and
            // yields null.
            localConfig = ConfigInfo.fromJson(new JSONObject(response).getJSONObject("data"));
        } catch (Exception exception) {
            exception.printStackTrace();
            localConfig = null;
        }
        adManager.configInfo = localConfig;
        if (adManager.configInfo != null) {
            // Only the local fallback applies this check; on such a device the config's ad switch
            // is set to "0" before slots are processed.
            if (DeviceUtils.isCensorDevice(adManager.context)) {
                adManager.configInfo.setAdSwitch("0");
            }
            XzyAdManager.processSlots(adManager);
            XzyAdManager.initThirdPartySdk(adManager);
        } else {
            adManager.notifyReady();
        }
    }
}
