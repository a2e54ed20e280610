package mediation.task;

import app.ads.task.StrategyListener;

/**
 * Used for the fallback task. It passes the rewarded flag to the scene callback whatever success
 * is.
 */
public final class AdCompleteListener implements StrategyListener {

    public final AdEventTask task;

    public AdCompleteListener(AdEventTask task) {
        this.task = task;
    }



    @Override
    public final void onFinished(boolean success, boolean rewarded) {
        if (task.eventOptions != null && task.eventOptions.adCallBack != null) {
            task.eventOptions.adCallBack.onComplete(rewarded);
        }
    }

}
