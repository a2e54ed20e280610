package splash;

import android.app.Activity;

import com.lorreria.adsdk.core.ad.AdCallBack;

import app.ads.registry.MainThreadRegistry;

/**
 * 开屏页的回调：把结果交给 SplashAdLoader 注册的回调，完成后移除注册并关闭开屏页
 */
public final class SplashLoadCallback implements AdCallBack {

    public final Activity activity;
    public final int itemId;
    public final AdCallBack callback;

    public SplashLoadCallback(Activity activity, int itemId, AdCallBack callback) {
        this.activity = activity;
        this.itemId = itemId;
        this.callback = callback;
    }

    @Override
    public final void onLoaded() {
        if (callback != null) {
            callback.onLoaded();
        }
    }

    @Override
    public final void onComplete(boolean success) {
        // The entry is removed before forwarding, so it is gone even if the wrapped callback
        // throws. This happens whether or not a callback was registered.
        MainThreadRegistry.getInstance().cache.remove(itemId);
        if (callback != null) {
            callback.onComplete(success);
        }
        // The guard stops a repeated completion from calling finish a second time.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
