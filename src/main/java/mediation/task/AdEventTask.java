/*
 * Builds up to two task runners from one slot's scene: firstTask from a type-2 strategy and the
 * fallback lastTask from a type-1 strategy. Each runner is filled with loaders for the ad types
 * its strategy lists. The scene's crontab and cd choose the task rule of the main runner.
 * eventOptions is not set here; the finish listeners read it.
 */
package mediation.task;

import android.app.Activity;

import com.lorreria.adsdk.config.AdEventOptions;
import com.lorreria.adsdk.config.TaskConfig.TaskConfigBuilder;
import com.lorreria.adsdk.entity.SlotEntity;
import com.lorreria.adsdk.entity.SlotEntity.SceneEntity;
import com.lorreria.adsdk.entity.SlotEntity.SceneEntity.StrategyEntity;
import com.lorreria.adsdk.entity.SlotEntity.SceneEntity.StrategyEntity.AdListEntity;

import mediation.loader.BannerAdItem;
import mediation.loader.InterstitialFullAdItem;
import mediation.loader.RewardAdItem;
import mediation.loader.SplashAdLoader;
import app.ads.task.AdTaskRunner;

import java.util.List;

/**
 * 广告任务：广告位和广告场景
 * 广告场景里面可以配置多个策略，每个策略管理了自己的广告任务
 */
public final class AdEventTask {

    /**
     * The main runner; it stays null when no strategy has type 2.
     */
    public AdTaskRunner firstTask;
    /**
     * The fallback, which AdEventTaskCallback runs only after the main runner fails; it is null
     * when no strategy has type 1.
     */
    public AdTaskRunner lastTask;
    public AdEventOptions eventOptions;

    public AdEventTask(Activity activity, String placementId, String strategyId, SlotEntity slot) {
        firstTask = null;
        lastTask = null;
        SceneEntity scene = slot.scene;

        TaskConfigBuilder configBuilder = new TaskConfigBuilder();
        String crontab = scene.crontab;
        boolean crontabSuc = false;
        // A crontab is scheduled only if it splits on "/" into exactly two integers and the second
        // is positive. "10/30" qualifies; "10/0", "a/5" and "1/2/3" do not.
        if (crontab != null && !crontab.isEmpty() && crontab.contains("/")) {
            String[] parts = crontab.split("/");
            if (parts.length == 2) {
                try {
                    Integer.parseInt(parts[0].trim());
                    int interval = Integer.parseInt(parts[1].trim());
                    if (interval > 0) {
                        crontabSuc = true;
                    }
                } catch (NumberFormatException e) {
                    // 格式不合法时按非定时模式处理
                }

            }
        }
        // Both parts were parsed without error above, so parsing them again cannot throw here;
        // "10/30" gives a scheduled float of 10 and an interval of 30.
        if (crontabSuc) {  // 定时模式
            configBuilder.withTaskRule(2);
            String[] parts = scene.crontab.split("/");
            int start = Integer.parseInt(parts[0].trim());
            int interval = Integer.parseInt(parts[1].trim());
            configBuilder.withScheduledFloat(start);
            configBuilder.withScheduledInterval(interval);
        } else if (scene.cd > 0) {  // 递增模式
            configBuilder.withTaskRule(3);
            configBuilder.withCoolDownInterval(scene.cd);
        } else {  // 普通模式
            configBuilder.withTaskRule(1);
        }
        configBuilder.withGlobal(scene.global);

        // 任务策略设置
        List<StrategyEntity> strategys = scene.strategys;
        if (strategys != null) {
            // Strategies of other types are ignored. A second strategy of the same type builds a
            // new runner that replaces the earlier one.
            for (StrategyEntity strategy : strategys) {
                // 策略任务
                if (strategy.type == 2) {
                    // Uses the same builder as the scene rule, so the main runner's config carries
                    // both the rule and these strategy values.
                    configBuilder.withAction(strategy.action);
                    configBuilder.withInterval(strategy.interval);
                    configBuilder.withDelay(strategy.delay);
                    firstTask = new AdTaskRunner(activity, placementId, strategyId);
                    firstTask.config = configBuilder.build();
                    // 策略里面广告任务设置
                    List<AdListEntity> adList = strategy.adList;
                    if (adList != null) {
                        for (AdListEntity adEntity : adList) {
                            // Each entry adds num loaders that share the same adIds. For example,
                            // num 3 with adType 2 adds three interstitial loaders, each picking
                            // its own id at load time. A num of 0 or less, or an unknown type,
                            // adds nothing.
                            for (int i = 0; i < adEntity.num; i++) {
                                if (adEntity.adType == 1) {
                                    firstTask.adList.add(new SplashAdLoader(activity, adEntity.adIds));
                                } else if (adEntity.adType == 2) {
                                    firstTask.adList.add(new InterstitialFullAdItem(activity, adEntity.adIds));
                                } else if (adEntity.adType == 3) {
                                    // The placement id doubles as the view tag that the banner
                                    // loader searches for.
                                    firstTask.adList.add(new BannerAdItem(activity, placementId, adEntity.adIds));
                                } else if (adEntity.adType == 4) {
                                    firstTask.adList.add(new RewardAdItem(activity, adEntity.adIds));
                                }
                            }
                        }
                    }
                }
                if (strategy.type == 1) {//最后策略
                    // A new builder, so the fallback does not carry the scene's task rule or
                    // global flag, only its own values and the last flag.
                    TaskConfigBuilder lastConfig = new TaskConfigBuilder();
                    lastConfig.withAction(strategy.action);
                    lastConfig.withInterval(strategy.interval);
                    lastConfig.withDelay(strategy.delay);
                    // 标记这是一个兜底任务
                    lastConfig.withIsLast(true);
                    lastTask = new AdTaskRunner(activity, placementId, strategyId);
                    lastTask.config = lastConfig.build();
                    List<AdListEntity> adList = strategy.adList;
                    if (adList != null) {
                        for (AdListEntity adEntity : adList) {
                            for (int i = 0; i < adEntity.num; i++) {
                                if (adEntity.adType == 1) {
                                    lastTask.adList.add(new SplashAdLoader(activity, adEntity.adIds));
                                } else if (adEntity.adType == 2) {
                                    lastTask.adList.add(new InterstitialFullAdItem(activity, adEntity.adIds));
                                } else if (adEntity.adType == 3) {
                                    lastTask.adList.add(new BannerAdItem(activity, placementId, adEntity.adIds));
                                } else if (adEntity.adType == 4) {
                                    lastTask.adList.add(new RewardAdItem(activity, adEntity.adIds));
                                }
                            }
                        }
                    }
                }

            }
        }
    }

}
