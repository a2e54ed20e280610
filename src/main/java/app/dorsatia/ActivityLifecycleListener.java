/*
 * Ties the ad manager's per-activity state to the activity lifecycle. Ad tasks are looked up in
 * adManager.eventCache under the key SimpleName@identityHashCode, so an activity MainActivity with
 * identity hash 1234 maps to "MainActivity@1234". Pausing marks both runners of each task as in
 * background, resuming clears the flag, and destruction cancels them and drops the entry. When
 * tags are enabled in adConfig, resuming also adds a floating tag view once per activity, recorded
 * in sessionHelper.tagViews, and destruction detaches and forgets it.
 */
package app.dorsatia;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ads.task.AdTaskRunner;
import com.lorreria.adsdk.R;
import com.lorreria.adsdk.XzyAdManager;
import com.lorreria.adsdk.utils.LogUtils;
import com.lorreria.adsdk.utils.UIUtils;
import mediation.task.AdEventTask;

import java.util.List;

/**
 * Activity生命周期监听器
 */
public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    /**
     * Shared with the other callbacks; its eventCache, adConfig and sessionHelper are read and
     * changed here on each lifecycle event.
     */
    public final XzyAdManager adManager;

    public ActivityLifecycleListener(XzyAdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (activity != null) {
            // Built the same way in the pause and resume handlers; a task list is only found when
            // it was stored under exactly this string.
            String key = activity.getClass().getSimpleName() + "@" + System.identityHashCode(activity);
            if (adManager.eventCache.containsKey(key)) {
                List<AdEventTask> tasks = adManager.eventCache.get(key);
                LogUtils.i(XzyAdManager.TAG, "cleanEventCache adTasks: " + tasks.size());
                for (AdEventTask task : tasks) {
                    AdTaskRunner mainRunner = task.firstTask;
                    if (mainRunner != null) {
                        // Both runners are cancelled and the entry removed, so tasks of a
                        // destroyed activity are not kept.
                        mainRunner.cancel();
                    }
                    AdTaskRunner backupRunner = task.lastTask;
                    if (backupRunner != null) {
                        backupRunner.cancel();
                    }
                }
                adManager.eventCache.remove(key);
            }
        }
        // Runs whether or not a task list was found, so the tag view is removed even for
        // activities that never had ad tasks.
        if (adManager.adConfig.isTagEnabled()) {
            SessionHelper sessionHelper = adManager.sessionHelper;
            if (activity != null) {
                // remove fetches and forgets the view in one step; the parent check skips views
                // that were never attached or are already detached.
                View tagView = sessionHelper.tagViews.remove(activity);
                if (tagView != null && tagView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) tagView.getParent()).removeView(tagView);
                }
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if (activity != null) {
            String key = activity.getClass().getSimpleName() + "@" + System.identityHashCode(activity);
            if (adManager.eventCache.containsKey(key)) {
                List<AdEventTask> tasks = adManager.eventCache.get(key);
                LogUtils.i(XzyAdManager.TAG, "pausedEventCache adTasks: " + tasks.size());
                for (AdEventTask task : tasks) {
                    AdTaskRunner mainRunner = task.firstTask;
                    if (mainRunner != null) {
                        // Both runners are paused, as resume clears the flag on both.
                        mainRunner.inBackground = true;
                    }
                    AdTaskRunner backupRunner = task.lastTask;
                    if (backupRunner != null) {
                        backupRunner.inBackground = true;
                    }
                }
            }
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if (adManager.adConfig.isTagEnabled()) {
            SessionHelper sessionHelper = adManager.sessionHelper;
            if (activity != null) {
                // The map check makes this run once per activity instance; later resumes reuse the
                // view already added.
                if (!sessionHelper.tagViews.containsKey(activity)) {
                    ViewGroup content = activity.findViewById(android.R.id.content);
                    // Inflating against content without attaching only lets the layout resolve its
                    // attributes; the view is added below with its own parameters.
                    View tagView = LayoutInflater.from(sessionHelper.context).inflate(R.layout.floating_tag, content, false);
                    ((TextView) tagView.findViewById(R.id.xzy_tv_tag)).setText(sessionHelper.tag);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // 80 dp converted to pixels for this screen, so the tag sits the same visual
                    // distance below the top on any density.
                    int topMargin = UIUtils.dp2px(activity, 80.0F);
                    // content is only not a ViewGroup when findViewById returned null; then
                    // nothing is recorded, so the next resume tries again.
                    if (content instanceof ViewGroup) {
                        ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(params);
                        marginParams.topMargin = topMargin;
                        content.addView(tagView, marginParams);
                        // Recorded so ConfigCallback can update its text when a new tag arrives
                        // and so onActivityDestroyed can remove it.
                        sessionHelper.tagViews.put(activity, tagView);
                    }
                }
            }
        }
        LogUtils.i(XzyAdManager.TAG, "onActivityResumed: " + activity.getClass().getName());
        String key = activity.getClass().getSimpleName() + "@" + System.identityHashCode(activity);
        // With no cache entry nothing changes; otherwise each runner that is present gets its
        // background flag cleared.
        if (adManager.eventCache.containsKey(key)) {
            List<AdEventTask> tasks = adManager.eventCache.get(key);
            LogUtils.i(XzyAdManager.TAG, "resumedEventCache adTasks: " + tasks.size());
            for (AdEventTask task : tasks) {
                AdTaskRunner mainRunner = task.firstTask;
                if (mainRunner != null) {
                    mainRunner.inBackground = false;
                }
                AdTaskRunner backupRunner = task.lastTask;
                if (backupRunner != null) {
                    backupRunner.inBackground = false;
                }
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }
}
