/*
 * Holds the SDK settings, built through XzyAdConfigBuilder: the log and tag switches, the name of
 * the assets config file, and a splash background resource. The private constructor copies the
 * builder's fields, and all the fields are final, so a built config never changes.
 */
package com.lorreria.adsdk.config;

/**
 * SDK 配置：日志、标签、本地配置文件名、开屏背景
 */
public class XzyAdConfig {

    private final boolean logEnabled;
    private final boolean tagEnabled;
    private final String configName;
    private final int splashBgResId;

    private XzyAdConfig(XzyAdConfigBuilder builder) {
        this.logEnabled = builder.logEnabled;
        this.tagEnabled = builder.tagEnabled;
        this.configName = builder.configName;
        this.splashBgResId = builder.splashBgResId;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public boolean isTagEnabled() {
        return tagEnabled;
    }

    // assets 里的本地配置文件名
    public String getConfigName() {
        return configName;
    }

    // 0 表示不设置开屏背景
    public int getSplashBgResId() {
        return splashBgResId;
    }

    public static class XzyAdConfigBuilder {
        /**
         * These defaults apply when a with call is skipped: logs and tags off, config file
         * ad_config.json, and no splash background.
         */
        private boolean logEnabled = false;
        private boolean tagEnabled = false;
        private String configName = "ad_config.json";
        private int splashBgResId = 0;

        public XzyAdConfigBuilder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public XzyAdConfigBuilder withTagEnabled(boolean tagEnabled) {
            this.tagEnabled = tagEnabled;
            return this;
        }

        public XzyAdConfigBuilder withConfigName(String configName) {
            this.configName = configName;
            return this;
        }

        public XzyAdConfigBuilder withSplashBgResId(int splashBgResId) {
            this.splashBgResId = splashBgResId;
            return this;
        }

        public XzyAdConfig build() {
            return new XzyAdConfig(this);
        }
    }
}
