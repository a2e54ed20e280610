/*
 * Holds one strategy task's settings, filled in through the nested builder. Every field is a
 * public int or boolean with no checks, so any value left unset stays 0 or false. The builder
 * writes into a private scratch instance, and build() hands out a separate object each time.
 */
package com.lorreria.adsdk.config;

/**
 * 策略任务配置
 * 执行动作 action: 2=全部加载，其它=依次加载
 * 加载规则 taskRule: 1=普通 2=定时循环 3=冷却时间
 * 时间单位均为秒
 */
public class TaskConfig {

    public int action;
    public int interval;
    public int delay;
    public int global;
    public int taskRule;
    public boolean isLoadLast;
    public int scheduledInterval;
    public int scheduledFloat;
    public int coolDownInterval;

    public static class TaskConfigBuilder {
        /**
         * The with calls write into this instance and build() reads from it. For example,
         * building, then changing the interval from 5 to 10, then building again gives two configs
         * with intervals 5 and 10. The first config is not affected by the later change.
         */
        private final TaskConfig config = new TaskConfig();

        public TaskConfigBuilder withAction(int action) {
            config.action = action;
            return this;
        }

        public TaskConfigBuilder withInterval(int interval) {
            config.interval = interval;
            return this;
        }

        public TaskConfigBuilder withDelay(int delay) {
            config.delay = delay;
            return this;
        }

        public TaskConfigBuilder withGlobal(int global) {
            config.global = global;
            return this;
        }

        public TaskConfigBuilder withTaskRule(int taskRule) {
            config.taskRule = taskRule;
            return this;
        }

        // 兜底策略
        public TaskConfigBuilder withIsLast(boolean isLoadLast) {
            config.isLoadLast = isLoadLast;
            return this;
        }

        public TaskConfigBuilder withScheduledInterval(int scheduledInterval) {
            config.scheduledInterval = scheduledInterval;
            return this;
        }

        public TaskConfigBuilder withScheduledFloat(int scheduledFloat) {
            config.scheduledFloat = scheduledFloat;
            return this;
        }

        public TaskConfigBuilder withCoolDownInterval(int coolDownInterval) {
            config.coolDownInterval = coolDownInterval;
            return this;
        }

        /**
         * Returns a copy, so one builder can give several configs.
         */
        public TaskConfig build() {
            TaskConfig result = new TaskConfig();
            result.action = config.action;
            result.interval = config.interval;
            result.delay = config.delay;
            result.global = config.global;
            result.taskRule = config.taskRule;
            result.isLoadLast = config.isLoadLast;
            result.scheduledInterval = config.scheduledInterval;
            result.scheduledFloat = config.scheduledFloat;
            result.coolDownInterval = config.coolDownInterval;
            return result;
        }
    }
}
