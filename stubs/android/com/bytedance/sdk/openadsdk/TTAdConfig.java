package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad network SDK's TTAdConfig: only the app id matters to the stand-in.
 */
public class TTAdConfig {
    final String appId;

    private TTAdConfig(String appId) {
        this.appId = appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        // Debug log: nothing to log in the stand-in
        public Builder debug(boolean debug) {
            return this;
        }

        // Mediation: the stand-in is always its own single source
        public Builder useMediation(boolean useMediation) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(appId);
        }
    }
}
