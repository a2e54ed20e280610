/*
 * Gets one callback per completed strategy run, carrying that run's success and reward flags.
 */
package app.ads.task;

public interface StrategyListener {
    void onFinished(boolean success,boolean rewarded); // 单次策略执行完成
}
