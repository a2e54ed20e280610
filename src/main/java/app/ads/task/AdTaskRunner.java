/*
 * Runs one ad strategy for a placement. startLoad checks that ads are enabled, that the list is
 * not empty and, under the cooldown rule, that the shared limiter allows a load; it then schedules
 * DelayedStartTask after the configured delay. start loads either every ad at once or only the
 * first one, and AdCompleteCallback moves the sequential case forward through NextAdTask. Under
 * the repeating rule, PeriodicTask reruns start on the same Timer at jittered intervals. The index
 * and outcome flags are mutable fields shared by Timer threads and ad callbacks; finish reports
 * them to the listener, and cancel shuts everything down.
 */
package app.ads.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorreria.adsdk.XzyAdManager;
import com.lorreria.adsdk.config.TaskConfig;
import com.lorreria.adsdk.utils.LogUtils;
import com.lorreria.adsdk.utils.Popup;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;

import mediation.loader.AdComponent;
import mediation.loader.InterstitialFullAdItem;
import mediation.loader.RewardAdItem;
import mediation.loader.SplashAdLoader;
import limiter.StrategyFrequencyLimiter;

/**
 * 单条广告任务：负责加载、串行/并行执行与回调。
 * 执行动作: 2=全部加载
 * 任务类型: 2=定时循环 3=冷却时间
 */
public final class AdTaskRunner {
    public String placementId = ""; // 广告位id
    /**
     * Set by cancel and cleared by start; the callbacks and NextAdTask check it so they stop
     * advancing once the runner is cancelled.
     */
    public boolean cancelled;
    public final String strategyId;
    public final Activity activity;
    /**
     * Read only by start: while this is true, a tick of a non-global strategy under the repeating
     * rule is skipped.
     */
    public boolean inBackground;
    public TaskConfig config = new TaskConfig();
    public StrategyListener listener;
    public final ArrayList<AdComponent> adList = new ArrayList<>();
    /**
     * Position of the next ad to load; start resets it to 0 and each completion callback
     * increments it.
     */
    public int index = 0;
    /**
     * Runs the delayed-start, next-ad and periodic tasks. cancel nulls it, so no scheduling method
     * may run after cancel.
     */
    public Timer timer;
    public Handler handler;
    public final Random random = new Random();

    public boolean rewarded = false;
    public boolean loadFailed = false;

    /**
     * Nothing resets this flag, so the waiting dialog is shown at most once in the runner's
     * lifetime.
     */
    public boolean delayDialogShown = false;

    public AdTaskRunner(Activity activity, String placementId, String strategyId) {
        this.activity = activity;
        this.placementId = placementId;
        this.strategyId = strategyId;
        timer = new Timer();
        handler = new Handler(Looper.getMainLooper());
    }

    public static void start(AdTaskRunner task) {
        LogUtils.i("AdTask","config.global:"+task.config.global);
        // A non-global repeating strategy skips this tick while in the background. Its caller
        // still schedules the next tick, so the strategy resumes later.
        if (task.config.global == 0 && task.config.taskRule == 2 && task.inBackground){
            Log.i("AdTask","位于后台");
            return;
        }
        Log.i("AdTask","开始策略: " + (task.config.isLoadLast ? "兜底策略" : "正常策略"));
        Log.i("AdTask","mStrategyId: " + task.strategyId);
        task.cancelled = false;
        task.index = 0;
        task.loadFailed = false;
        // Load-all mode starts every ad at once; index stays 0 here and is advanced only by the
        // completion callbacks.
        if (task.config.action == 2) { // 全部加载
            for (int i = 0; i < task.adList.size(); i++) {
                task.loadAd(task.adList.get(i), i);
            }
        } else {
            if (task.adList.size() <= 0) {
                task.finish();
            } else {
                int currentIndex = task.index;
                task.loadAd(task.adList.get(currentIndex), currentIndex);
            }
        }
    }

    public static void scheduleRepeat(AdTaskRunner task) {
        long basePeriod = task.config.scheduledInterval * 1000L;
        long floatRange = task.config.scheduledFloat * 1000L;
        Log.i("AdTask","basePeriod: " + basePeriod);
        Log.i("AdTask","floatRange: " + floatRange);
        // The fluctuation is uniform in roughly [-floatRange/2, floatRange/2). For example,
        // scheduledInterval 60 with scheduledFloat 10 gives a delay between 55000 and 65000 ms; a
        // negative result is clamped to 0 below.
        long fluctuation = (long) (task.random.nextDouble() * floatRange) - floatRange / 2;
        long delay = basePeriod + fluctuation;
        LogUtils.i("AdTask","定时执行 fluctuation: " + fluctuation);
        if (delay < 0) delay = 0;
        LogUtils.i("AdTask","定时执行 delay: " + delay);
        // This is a one-shot schedule; PeriodicTask calls this method again after each run, which
        // forms the loop.
        task.timer.schedule(new PeriodicTask(task), delay);
    }

    public final void startLoad() {
        if (!XzyAdManager.getInstance().isAdEnable()) {
            finish();
            return;
        }
        if (adList.isEmpty()) {
            Log.i("AdTask","该位置无广告策略");
            finish();
            return;
        }
        // 广告策略加载规则校验
        if(config.taskRule == 3){ // （冷却时间）
            StrategyFrequencyLimiter limiter;
            synchronized (StrategyFrequencyLimiter.class) {
                if (StrategyFrequencyLimiter.instance == null) {
                    synchronized (StrategyFrequencyLimiter.class) {
                        if (StrategyFrequencyLimiter.instance == null) {
                            StrategyFrequencyLimiter.instance = new StrategyFrequencyLimiter();
                        }
                    }
                }
                limiter = StrategyFrequencyLimiter.instance;
            }
            long coolDownMs = config.coolDownInterval * 1000L;
            boolean isCanLoad = false;
            // A null placement or a negative cooldown leaves isCanLoad false, so the strategy
            // finishes without loading.
            if (placementId != null && coolDownMs >= 0L) {
                long now = System.currentTimeMillis();
                if (!limiter.startTimes.containsKey(strategyId) || !limiter.placements.containsKey(strategyId)) {
                    // 首次执行该策略
                    limiter.startTimes.put(strategyId, now);
                    ArrayList<String> placements = new ArrayList<>();
                    placements.add(placementId);
                    limiter.placements.put(strategyId, placements);
                    isCanLoad = true;
                } else {
                    Long lastStart = limiter.startTimes.get(strategyId);
                    ArrayList<String> placements = limiter.placements.get(strategyId);
                    if (lastStart == null || placements == null) {
                        limiter.startTimes.put(strategyId, now);
                        ArrayList<String> newPlacements = new ArrayList<>();
                        newPlacements.add(placementId);
                        limiter.placements.put(strategyId, newPlacements);
                        isCanLoad = true;
                    } else if (now - lastStart > coolDownMs) {
                        // 冷却时间已过，重新计时
                        limiter.startTimes.remove(strategyId);
                        limiter.placements.remove(strategyId);
                        limiter.startTimes.put(strategyId, now);
                        ArrayList<String> newPlacements = new ArrayList<>();
                        newPlacements.add(placementId);
                        limiter.placements.put(strategyId, newPlacements);
                        isCanLoad = true;
                    } else if (!placements.contains(placementId)) {
                        placements.add(placementId);
                        // Adding a placement also restarts the window, which pushes back the time
                        // when the earlier placements may load again.
                        limiter.startTimes.put(strategyId, now);
                        isCanLoad = true;
                    }
                }
            }
            if(!isCanLoad){
                LogUtils.i("AdTask","该次策略{" + strategyId + "," + placementId + "}加载过，还在时间间隔内，不加载");
                finish();
                return;
            }
        }
        Log.i("AdTask","加载规则: " + config.taskRule);
        // The delay is in seconds and counts from this call; DelayedStartTask then calls start.
        long delayMs = config.delay * 1000L;
        LogUtils.i("AdTask","this.config.delay：" + this.config.delay);
        LogUtils.i("AdTask","延时的时间：" + delayMs);
        timer.schedule(new DelayedStartTask(this), delayMs);
    }

    /**
     * Stops pending timer tasks and posted main-thread work, marks the runner cancelled and
     * destroys every ad. With timer and handler set to null, the runner cannot be reused
     * afterwards.
     */
    public final void cancel() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        cancelled = true;
        for (AdComponent ad : adList) {
            ad.destroyAll();
        }
    }

    public final void loadAd(AdComponent ad, int index) {
        // The wait dialog applies only to the first ad of a normal, non-fallback run. The flag is
        // set even when the ad type does not match, so a later splash or full-screen ad will not
        // show the dialog.
        boolean delayDialog = index == 0 && !delayDialogShown && !config.isLoadLast;
        if (delayDialog) {
            delayDialogShown = true;
            // 当为关键组件时，弹窗提示
            if(ad instanceof SplashAdLoader || ad instanceof InterstitialFullAdItem || ad instanceof RewardAdItem){
                // Posted to the main looper because loadAd runs on Timer threads and the dialog
                // needs the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Popup.showProgressDialog(activity, "启动关键组件中，请等待几秒");
                    }
                });
            }
        }
        // Each load gets its own callback bound to this runner; the callback, not this method,
        // advances index.
        ad.load(new AdCompleteCallback(this));
    }

    /**
     * Success means no load failed in this run. Callers are the last completion callback,
     * NextAdTask at the end of the list, and the early exits in start and startLoad.
     */
    public final void finish() {
        Log.i("AdTask","策略执行全部结束");
        if (listener != null) {
            listener.onFinished(!loadFailed,rewarded);
        }
    }
}
