/*
 * Receives one ad's load outcome and records reward and failure on the shared runner. It closes
 * the waiting popup, then advances the runner's index either to finish the strategy or to schedule
 * the next ad after the configured interval.
 */
package app.ads.task;

import android.os.Handler;

import com.lorreria.adsdk.core.ad.AdCallBack;
import com.lorreria.adsdk.utils.Popup;

/**
 * 广告加载/展示完成的回调，处理下一条或 finish
 */
public final class AdCompleteCallback implements AdCallBack{
    private final AdTaskRunner task;

    public AdCompleteCallback(AdTaskRunner task) {
        this.task = task;
    }

    @Override
    public final void onLoaded() {
        if (task.cancelled) return;
        Popup.popupDismiss();
    }

    @Override
    public final void onRewardVerify(boolean rewardVerify) {
        if (task.cancelled) return;
        if (rewardVerify){
            task.rewarded = true;
        }
    }

    @Override
    public final void onComplete(boolean success) {
        if (task.cancelled) return;
        if (!success) {
            // The failure flag stays set until the next start, so a single failed ad makes finish
            // report success as false for the whole run.
            task.loadFailed = true;
        }
        Handler handler = task.handler;
        if (handler != null) {
            handler.post(Popup::popupDismiss);
        }
        // In load-all mode, start has already begun loading every ad, so each callback only counts
        // completions. For example, with three ads, finish runs on the third callback.
        if (task.config.action == 2) { // 全部加载，等全部回调后再 finish
            task.index++;
            if (task.index >= task.adList.size()) {
                task.finish();
            }
            return;
        }
        task.index++;
        if (task.index >= task.adList.size()) {
            task.finish();
        } else {
            // The interval is in seconds; a value of 3 gives a 3000 ms pause before NextAdTask
            // loads the next ad.
            long delayMs = task.config.interval * 1000L;
            task.timer.schedule(new NextAdTask(task), delayMs);
        }
    }
}
