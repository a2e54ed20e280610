/*
 * Runs on the Timer thread once the start delay has passed. It starts the strategy once and, under
 * the repeating rule, schedules the first periodic rerun.
 */
package app.ads.task;

import java.util.TimerTask;

/**
 * 延时结束后开始执行策略，定时循环规则下再安排下一次执行
 */
public final class DelayedStartTask extends TimerTask {
    private final AdTaskRunner task;

    public DelayedStartTask(AdTaskRunner task) {
        this.task = task;
    }

    @Override
    public final void run() {
        AdTaskRunner.start(task);
        if (task.config.taskRule == 2) {
            AdTaskRunner.scheduleRepeat(task);
        }
    }
}
