/*
 * Holds two plain HashMaps keyed by strategy, reached through a public static instance field, with
 * no locking or clearing of its own.
 */
package limiter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 冷却规则的记录，AdTaskRunner 创建并读写
 */
public final class StrategyFrequencyLimiter {

    public static StrategyFrequencyLimiter instance;

    // 策略 -> 本轮开始时间（毫秒）
    public final HashMap<String, Long> startTimes = new HashMap<>();
    // 策略 -> 本轮已加载过的广告位
    public final HashMap<String, ArrayList<String>> placements = new HashMap<>();
}
