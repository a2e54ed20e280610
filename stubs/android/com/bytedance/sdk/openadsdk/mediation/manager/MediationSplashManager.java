package com.bytedance.sdk.openadsdk.mediation.manager;

/**
 * Stand-in for the ad network SDK's MediationSplashManager, the splash ad's manager.
 */
public class MediationSplashManager extends MediationBaseManager {
    public MediationSplashManager(String codeId) {
        super(codeId);
    }
}
