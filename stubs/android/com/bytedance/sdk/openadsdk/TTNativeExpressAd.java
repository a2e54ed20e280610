package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

/**
 * Stand-in for the ad network SDK's banner (express) ad. Its view is a plain "AD" placeholder;
 * render() answers render success and then show; tapping the view answers a click.
 */
public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot adSlot;
    private final MediationNativeManager mediationManager;
    private ExpressAdInteractionListener listener;
    private TextView adView;

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        this.context = context;
        this.adSlot = adSlot;
        this.mediationManager = new MediationNativeManager(adSlot.getCodeId());
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    // Dislike: the placeholder has no dislike menu, so the callback is never answered
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void uploadDislikeEvent(String event) {
    }

    public View getExpressAdView() {
        if (adView == null) {
            adView = new TextView(context);
            adView.setText("AD");
            adView.setGravity(Gravity.CENTER);
            adView.setTextColor(Color.WHITE);
            adView.setBackgroundColor(Color.parseColor("#FF8A65"));
            adView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, 1);
                }
            });
        }
        return adView;
    }

    public void render() {
        View view = getExpressAdView();
        if (listener != null) {
            listener.onRenderSuccess(view, adSlot.getImgAcceptedWidth(), adSlot.getImgAcceptedHeight());
        }
        // The show is marked first, so the show listener already reads an eCPM
        mediationManager.markShown();
        if (listener != null) {
            listener.onAdShow(view, 1);
        }
    }

    /**
     * A destroyed ad answers no more clicks, even if its view is still on screen.
     */
    public void destroy() {
        listener = null;
        mediationManager.destroy();
    }

    public MediationNativeManager getMediationManager() {
        return mediationManager;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
