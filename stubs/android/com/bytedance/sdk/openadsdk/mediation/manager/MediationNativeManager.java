package com.bytedance.sdk.openadsdk.mediation.manager;

/**
 * Stand-in for the ad network SDK's MediationNativeManager, the banner ad's manager.
 */
public class MediationNativeManager extends MediationBaseManager {
    public MediationNativeManager(String codeId) {
        super(codeId);
    }
}
