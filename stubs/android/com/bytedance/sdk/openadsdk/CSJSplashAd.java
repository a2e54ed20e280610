package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationSplashManager;

/**
 * Stand-in for the ad network SDK's splash ad. Its view is a plain placeholder with "跳过".
 * Setting the listener answers show (posted to the main thread, after the caller has placed the
 * view); "跳过" or 3 seconds after show answer close, once. Tapping the body answers a click.
 */
public class CSJSplashAd {
    static final int CLOSE_SKIP = 1;
    static final int CLOSE_TIME_OVER = 2;
    static final long SHOW_TIME_MS = 3000;

    private final Context context;
    private final MediationSplashManager mediationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeOver = () -> close(CLOSE_TIME_OVER);
    private SplashAdListener listener;
    private View splashView;
    private boolean showPosted;
    private boolean shown;
    private boolean closed;

    CSJSplashAd(Context context, AdSlot adSlot) {
        this.context = context;
        this.mediationManager = new MediationSplashManager(adSlot.getCodeId());
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
        if (listener != null && !showPosted) {
            showPosted = true;
            handler.post(this::show);
        }
    }

    public View getSplashView() {
        if (splashView == null) {
            splashView = AdOverlay.view(context, "#FF5C6BC0", "跳过", v -> {
                if (shown && !closed && listener != null) {
                    listener.onSplashAdClick(this);
                }
            }, v -> close(CLOSE_SKIP));
        }
        return splashView;
    }

    public MediationSplashManager getMediationManager() {
        return mediationManager;
    }

    private void show() {
        shown = true;
        // The show is marked first, so the show listener already reads an eCPM
        mediationManager.markShown();
        if (listener != null) {
            listener.onSplashAdShow(this);
        }
        handler.postDelayed(timeOver, SHOW_TIME_MS);
    }

    /**
     * Only a shown splash closes, and only once.
     */
    private void close(int closeType) {
        if (!shown || closed) {
            return;
        }
        closed = true;
        handler.removeCallbacks(timeOver);
        if (listener != null) {
            listener.onSplashAdClose(this, closeType);
        }
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}
