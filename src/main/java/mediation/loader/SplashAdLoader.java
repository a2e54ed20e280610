/*
 * Shows a splash by starting a separate activity rather than loading here. The callback is stored
 * in a shared registry under this component's id, and that id plus a randomly picked ad id are
 * passed in the intent.
 */
package mediation.loader;

import android.app.Activity;
import android.content.Intent;

import com.lorreria.adsdk.activity.XzyAdSplashActivity;
import com.lorreria.adsdk.utils.LogUtils;

import counter.AdShowCounter;
import app.ads.registry.MainThreadRegistry;
import app.ads.task.AdCompleteCallback;

import java.util.List;

public final class SplashAdLoader extends AdComponent {

    private static final String TAG = "SplashAdItem";

    public SplashAdLoader(Activity activity, List adIds) {
        super(activity, adIds);
    }

    @Override
    public final void load(AdCompleteCallback adCompleteCallback) {
        if (AdShowCounter.getInstance().showingCount < 2) {
            // The callback is stored before startActivity so that it is already in the cache when
            // the new activity runs.
            MainThreadRegistry.getInstance().cache.put(itemId, new AdCallbackWrapper(adCompleteCallback));
            Intent intent = new Intent(activity, XzyAdSplashActivity.class);
            intent.putExtra("itemId", itemId);
            intent.putExtra("adId", pickAdId());
            activity.startActivity(intent);
        } else {
            LogUtils.i(TAG, "当前有两个广告显示，不再加载");
            adCompleteCallback.onLoaded();
            adCompleteCallback.onComplete(true);
        }
    }

    /**
     * Left empty because this loader never adds wrappers to children.
     */
    @Override
    public final void destroyAll() {

    }

}
