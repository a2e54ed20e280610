package com.bytedance.sdk.openadsdk.mediation.manager;

/**
 * Part of the ad network SDK stand-in: what the four mediation managers share. Before the ad shows,
 * and after destroy(), getShowEcpm() gives null; in between it gives an eCPM computed from the code
 * id (a whole number from 100 to 999, as text).
 */
public class MediationBaseManager {
    private final String ecpm;
    private volatile boolean shown;
    private volatile boolean destroyed;

    MediationBaseManager(String codeId) {
        int hash = codeId == null ? 0 : codeId.hashCode() & 0x7fffffff;
        this.ecpm = String.valueOf(100 + hash % 900);
    }

    public MediationAdEcpmInfo getShowEcpm() {
        if (!shown || destroyed) {
            return null;
        }
        return new MediationAdEcpmInfo(ecpm);
    }

    public void destroy() {
        destroyed = true;
    }

    /**
     * Called by the stand-in's ads when they show.
     */
    public void markShown() {
        shown = true;
    }
}
