package com.lorreria.adsdk.core.ad;

/**
 * 单条广告的回调：加载、奖励验证、完成
 */
public interface AdCallBack {

    void onLoaded();

    /**
     * Only reward ads report this, so the other callbacks may leave it out.
     */
    default void onRewardVerify(boolean rewardVerify) {
    }

    void onComplete(boolean success);
}
