/*
 * Holds the handler slots that ChainedExceptionHandler runs and keeps that chain installed as the
 * JVM default handler. getInstance gives one shared object, startMonitoring rechecks the default
 * handler every 30 seconds, and restoreIfReplaced reinstalls the chain while saving any other
 * handler in replacingHandler.
 */
package app.dorsatia;

import com.lorreria.adsdk.utils.LogUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 全局异常处理器管理类
 * 1. 定时检测是否被修改
 * 2. 自定义异常处理器兼容穿山甲异常处理器
 */
public final class ExceptionHandlerManager {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    public static volatile ExceptionHandlerManager instance;
    public Thread.UncaughtExceptionHandler primaryHandler;
    public Thread.UncaughtExceptionHandler secondaryHandler;
    public Thread.UncaughtExceptionHandler tertiaryHandler;
    public Thread.UncaughtExceptionHandler replacingHandler;
    public final ChainedExceptionHandler chainedHandler = new ChainedExceptionHandler(this);

    public static ExceptionHandlerManager getInstance() {
        if (instance == null) {
            synchronized (ExceptionHandlerManager.class) {
                if (instance == null) {
                    instance = new ExceptionHandlerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Any default handler that is not a ChainedExceptionHandler, null included, is replaced. The
     * replacing handler is kept in its own slot, so it still runs on a crash.
     */
    public final void restoreIfReplaced() {
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(currentHandler instanceof ChainedExceptionHandler)) {
            LogUtils.i("ExceptionHandlerManager", "检测到异常处理器被修改，正在恢复...");
            LogUtils.i("ExceptionHandlerManager", "被修改为: " + (currentHandler != null ? currentHandler.getClass().getName() : "null"));
            if (currentHandler != null) {
                // Only the latest replacement is kept; an earlier one is overwritten when another
                // handler takes over later.
                replacingHandler = currentHandler;
            }
            Thread.setDefaultUncaughtExceptionHandler(chainedHandler);
        }
    }

    /**
     * Initial delay 0 checks at once, and the fixed delay counts from the end of each run; each
     * call creates a new executor thread.
     */
    public final void startMonitoring() {
        // 30秒
        Executors.newSingleThreadScheduledExecutor().scheduleWithFixedDelay(this::restoreIfReplaced, 0, 30000, TimeUnit.MILLISECONDS);
    }
}
