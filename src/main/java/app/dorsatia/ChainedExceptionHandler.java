/*
 * Runs every handler slot of an ExceptionHandlerManager on an uncaught exception, in the order
 * primary, secondary, replacing, tertiary, then ends the process. A slot is skipped when null or
 * when it holds the same object as a slot it is checked against, so one handler shared by two
 * slots runs once; the replacing slot also defers to tertiary, which runs after it.
 */
package app.dorsatia;

import android.os.Process;

import com.lorreria.adsdk.utils.LogUtils;

/**
 * 链式异常处理器，保证多个处理器同时工作
 */
public final class ChainedExceptionHandler implements Thread.UncaughtExceptionHandler {

    public final ExceptionHandlerManager manager;

    public ChainedExceptionHandler(ExceptionHandlerManager manager) {
        this.manager = manager;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        // Each call sits in its own try so an Exception from one handler does not stop the next
        // ones.
        try {
            if (manager.primaryHandler != null) {
                manager.primaryHandler.uncaughtException(t, e);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            if (manager.secondaryHandler != null && manager.secondaryHandler != manager.primaryHandler) {
                manager.secondaryHandler.uncaughtException(t, e);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            if (manager.replacingHandler != null && manager.replacingHandler != manager.primaryHandler && manager.replacingHandler != manager.secondaryHandler && manager.replacingHandler != manager.tertiaryHandler) {
                manager.replacingHandler.uncaughtException(t, e);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            if (manager.tertiaryHandler != null && manager.tertiaryHandler != manager.primaryHandler && manager.tertiaryHandler != manager.secondaryHandler) {
                manager.tertiaryHandler.uncaughtException(t, e);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // In finally, so the process is killed and exits with status 1 even if the last
            // handler throws.
            LogUtils.i("ExceptionHandlerManager", "app kill");
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }
}
