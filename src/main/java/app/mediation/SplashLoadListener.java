/*
 * Handles load and render results for one splash request and places the rendered view in the
 * container. Each render result and the load failure call notifyLoaded first, and failures then
 * finish the item with false. A bare load success only logs, because the outcome waits for a
 * render callback.
 */
package app.mediation;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.lorreria.adsdk.utils.LogUtils;
import com.lorreria.adsdk.utils.UIUtils;

public final class SplashLoadListener implements TTAdNative.CSJSplashAdListener {

    public final SplashAdItem item;
    public final FrameLayout container;

    public SplashLoadListener(SplashAdItem item, FrameLayout container) {
        this.item = item;
        this.container = container;
    }


    /**
     * A load failure, like a render failure, reports loaded and then a completion with false, so
     * the caller is not left waiting for a render that will never come.
     */
    @Override
    public final void onSplashLoadFail(CSJAdError error) {
        LogUtils.i("MediationSplash", "onSplashLoadFail code:" + error.getCode() + ",err:" + error.getMsg());
        item.notifyLoaded();
        item.notifyComplete(false);
    }

    @Override
    public final void onSplashLoadSuccess(CSJSplashAd ad) {
        LogUtils.i("MediationSplash", "onSplashLoadSuccess");
    }


    @Override
    public final void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
        LogUtils.i("MediationSplash", "onSplashRenderFail code:" + error.getCode() + ",err:" + error.getMsg());
        item.notifyLoaded();
        item.notifyComplete(false);
    }

    /**
     * notifyLoaded fires even when the ad or container is null; in that case nothing is shown and
     * this listener sends no completion.
     */
    @Override
    public final void onSplashRenderSuccess(CSJSplashAd ad) {
        LogUtils.i("MediationSplash", "onSplashRenderSuccess");
        this.item.notifyLoaded();
        if (ad != null && container != null) {
            ad.setSplashAdListener(new SplashInteractionListener(item));
            item.splashAd = ad;
            View splashView = ad.getSplashView();
            // A view can have only one parent, so it is detached first; clearing the container
            // leaves the splash as its only child.
            UIUtils.removeFromParent(splashView);
            container.removeAllViews();
            container.addView(splashView);
        }
    }

}
