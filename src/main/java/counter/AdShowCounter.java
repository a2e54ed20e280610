/*
 * Lazily created, process-wide holder of one counter, made with double-checked locking on the
 * volatile instance field.
 */
package counter;

/**
 * 正在展示的全屏广告计数（开屏、插屏、激励视频）
 * 展示时加一，关闭时减一；达到 2 时加载器不再加载
 */
public final class AdShowCounter {

    public static volatile AdShowCounter instance;

    /**
     * A plain field with no locking of its own.
     */
    public int showingCount = 0;

    public static AdShowCounter getInstance() {
        if (instance == null) {
            synchronized (AdShowCounter.class) {
                if (instance == null) {
                    instance = new AdShowCounter();
                }
            }
        }
        return instance;
    }
}
