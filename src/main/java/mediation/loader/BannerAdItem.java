/*
 * Loads a banner into a FrameLayout in the activity window, found by a view tag that the task
 * builder sets to the placement id. If no such view exists or it is not a FrameLayout, the
 * callback is completed with true at once and no request is sent. Otherwise the wrapper gets its
 * container and both listeners before the request starts, and is then kept in children for
 * destroyAll.
 */
package mediation.loader;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lorreria.adsdk.utils.LogUtils;
import com.lorreria.adsdk.utils.UIUtils;

import app.mediation.BannerAd;
import app.mediation.BannerDislikeListener;
import app.mediation.BannerInteractionListener;
import app.mediation.BannerLoadListener;
import app.ads.task.AdCompleteCallback;

import java.util.List;

public final class BannerAdItem extends AdComponent {

    public final String placementTag;

    public BannerAdItem(Activity activity, String placementTag, List adIds) {
        super(activity, adIds);
        this.placementTag = placementTag;
    }

    @Override
    public final void load(AdCompleteCallback adCompleteCallback) {
        // The search covers the whole decor view, so the tagged view can sit anywhere in the
        // current window.
        View viewWithTag = activity.getWindow().getDecorView().findViewWithTag(placementTag);
        if (viewWithTag == null) {
            adCompleteCallback.onComplete(true);
            return;
        }
        if (viewWithTag instanceof FrameLayout) {
            String adId = pickAdId();
            BannerAd mediationBannerAd = new
                    BannerAd(activity, adId, adCompleteCallback);
            FrameLayout container = (FrameLayout) viewWithTag;
            LogUtils.i("MediationBanner", "开始加载banner：" + adId);
            mediationBannerAd.container = container;
            // The accepted image size is 1080 by 300 dp, converted to pixels for the device
            // density.
            AdSlot adSlot = new AdSlot.Builder().setCodeId(adId)
                    .setImageAcceptedSize(UIUtils.dp2px(activity, 1080.0F), UIUtils.dp2px(activity, 300.0F)).build();
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
            BannerLoadListener loadListener = new BannerLoadListener(mediationBannerAd);
            mediationBannerAd.interactionListener = new BannerInteractionListener(mediationBannerAd);
            mediationBannerAd.dislikeListener = new BannerDislikeListener(mediationBannerAd);
            adNative.loadBannerExpressAd(adSlot, loadListener);
            children.add(mediationBannerAd);
        } else {
            adCompleteCallback.onComplete(true);
        }
    }
}
