package com.bytedance.sdk.openadsdk.mediation.manager;

/**
 * Stand-in for the ad network SDK's MediationFullScreenManager, the full-screen video ad's manager.
 */
public class MediationFullScreenManager extends MediationBaseManager {
    public MediationFullScreenManager(String codeId) {
        super(codeId);
    }
}
