package com.bytedance.sdk.openadsdk.mediation.manager;

/**
 * Stand-in for the ad network SDK's MediationAdEcpmInfo: the eCPM of a shown ad.
 */
public class MediationAdEcpmInfo {
    private final String ecpm;

    MediationAdEcpmInfo(String ecpm) {
        this.ecpm = ecpm;
    }

    public String getEcpm() {
        return ecpm;
    }
}
