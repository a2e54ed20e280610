/*
 * Keeps a single process-wide registry object, created lazily on the first getInstance call, that
 * holds a shared key-value cache.
 */
package app.ads.registry;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * 单例注册表
 */
public final class MainThreadRegistry {

    // 单例实例，使用volatile确保多线程可见性
    public static volatile MainThreadRegistry instance;

    // 缓存表
    // 注意：此Map不是线程安全的，在多线程环境下可能需要加锁
    public final HashMap cache;

    /**
     * 初始化缓存Map，并在主线程Looper上创建Handler
     */
    public MainThreadRegistry() {
        cache = new HashMap();
        new Handler(Looper.getMainLooper());
    }

    /**
     * 获取单例实例
     * 使用双重检查锁定确保线程安全
     *
     * @return MainThreadRegistry的单例实例
     */
    public static MainThreadRegistry getInstance() {
        if (instance == null) {
            synchronized (MainThreadRegistry.class) {
                // The null check is repeated under the class lock so that two threads which both
                // saw null still create only one registry. The volatile field makes the finished
                // object visible to threads that take the unlocked fast path.
                if (instance == null) {
                    instance = new MainThreadRegistry();
                }
            }
        }
        return instance;
    }
}
