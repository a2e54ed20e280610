/*
 * Forwards load and completion events to the wrapped callback, held as the base callback type. A
 * completion is dropped when no callback was given.
 */
package mediation.loader;

import com.lorreria.adsdk.core.ad.AdCallBack;

import app.ads.task.AdCompleteCallback;

public final class AdCallbackWrapper implements AdCallBack {

    public final AdCallBack callback;

    public AdCallbackWrapper(AdCompleteCallback callBack) {
        this.callback = callBack;
    }

    @Override
    public final void onComplete(boolean result) {
        if (callback != null) {
            callback.onComplete(result);
        }
    }

    @Override
    public final void onLoaded() {
        callback.onLoaded();
    }


}
