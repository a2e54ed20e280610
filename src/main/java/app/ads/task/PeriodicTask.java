/*
 * Each tick restarts the strategy from its first ad, then schedules the next tick with fresh
 * jitter, so the loop repeats until the timer is cancelled.
 */
package app.ads.task;

import java.util.TimerTask;

/**
 * 定时循环任务：执行策略并安排下一次执行
 */
public final class PeriodicTask extends TimerTask {
    private final AdTaskRunner task;

    public PeriodicTask(AdTaskRunner task) {
        this.task = task;
    }

    @Override
    public final void run() {
        AdTaskRunner.start(task);
        AdTaskRunner.scheduleRepeat(task);
    }
}
