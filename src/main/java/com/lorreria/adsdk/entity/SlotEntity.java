/*
 * Mutable holder tree for one ad slot: a flag, its scene, the scene's strategies and each
 * strategy's ad entries. Every member is a public field with no logic. ConfigInfo fills it from
 * JSON and leaves every list non-null.
 */
package com.lorreria.adsdk.entity;

import java.util.List;

/**
 * 广告位：场景标识 flag 和它的场景配置
 */
public class SlotEntity {

    public String flag;
    public SceneEntity scene;

    /**
     * 广告场景
     * crontab "start/interval" 为定时规则，cd > 0 为冷却规则（秒）
     */
    public static class SceneEntity {
        public String crontab;
        public int cd;
        public int global;
        public List<StrategyEntity> strategys;

        /**
         * 策略：type 2=首个策略 1=兜底策略；action 2=全部加载，其它=依次加载
         */
        public static class StrategyEntity {
            public int type;
            public int action;
            public int interval;
            public int delay;
            public List<AdListEntity> adList;

            /**
             * 广告：adType 1=开屏 2=插屏(全屏) 3=banner 4=激励视频
             */
            public static class AdListEntity {
                public int adType;
                public int num;
                public List<String> adIds;
            }
        }
    }
}
