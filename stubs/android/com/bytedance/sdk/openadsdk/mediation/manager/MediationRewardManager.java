package com.bytedance.sdk.openadsdk.mediation.manager;

/**
 * Stand-in for the ad network SDK's MediationRewardManager, the reward video ad's manager.
 */
public class MediationRewardManager extends MediationBaseManager {
    public MediationRewardManager(String codeId) {
        super(codeId);
    }
}
