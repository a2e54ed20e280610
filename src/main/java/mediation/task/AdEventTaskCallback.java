/*
 * Handles the main runner's result. On success it passes the rewarded flag to the scene callback;
 * on failure it hands over to the fallback runner, or reports false when there is none.
 */
package mediation.task;

import app.ads.task.AdTaskRunner;
import app.ads.task.StrategyListener;

public final class AdEventTaskCallback implements StrategyListener {

    public final AdEventTask task;

    public AdEventTaskCallback(AdEventTask task) {
        this.task = task;
    }


    @Override
    public final void onFinished(boolean success, boolean rewarded) {
        if (success) {
            if (task.eventOptions != null && task.eventOptions.adCallBack != null) {
                task.eventOptions.adCallBack.onComplete(rewarded);
            }
        } else {
            AdTaskRunner adTaskRunner = task.lastTask;
            if (adTaskRunner != null) {
                // The listener is set before startLoad so that the fallback's result goes through
                // AdCompleteListener, which reports rewarded even when the fallback fails.
                adTaskRunner.listener = new AdCompleteListener(task);
                adTaskRunner.startLoad();
            } else {
                if (task.eventOptions != null && task.eventOptions.adCallBack != null) {
                    task.eventOptions.adCallBack.onComplete(false);
                }
            }
        }
    }

}
