/*
 * Loads the ad at the runner's current index after the pause between ads, unless the runner was
 * cancelled in the meantime.
 */
package app.ads.task;

import com.lorreria.adsdk.utils.LogUtils;

import java.util.TimerTask;

import mediation.loader.AdComponent;

public final class NextAdTask extends TimerTask {
    private final AdTaskRunner task;

    public NextAdTask(AdTaskRunner task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (task.cancelled) {
            LogUtils.d("AdTask", "Task execution cancelled");
            return;
        }
        // If the index has already reached the end, the task finishes instead of reading past the
        // list.
        if (task.index >= task.adList.size()) {
            task.finish();
            return;
        }
        int currentIndex = task.index;
        AdComponent currentAd = task.adList.get(currentIndex);
        task.loadAd(currentAd, currentIndex);
    }
}
