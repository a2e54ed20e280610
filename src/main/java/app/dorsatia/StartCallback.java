package app.dorsatia;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lorreria.adsdk.XzyAdManager;
import com.lorreria.adsdk.utils.LogUtils;

public final class StartCallback implements TTAdSdk.Callback {

    public final XzyAdManager adManager;

    public StartCallback(XzyAdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public final void fail(int code, String msg) {
        LogUtils.i(XzyAdManager.TAG, "TTAdSdk fail:  code = " + code + " msg = " + msg);
        ExceptionHandlerManager handlerManager = ExceptionHandlerManager.getInstance();
        // Whatever default handler is in place after TTAdSdk starts is kept as the secondary slot
        // before the chain is installed, so it still runs on a crash. The chain itself is never
        // kept in a slot, or it would call itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != handlerManager.chainedHandler) {
            handlerManager.secondaryHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        LogUtils.i("ExceptionHandlerManager", "initCsj: " + Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
        Thread.setDefaultUncaughtExceptionHandler(handlerManager.chainedHandler);
        // Readiness is signalled even when TTAdSdk fails to start.
        adManager.notifyReady();
    }

    @Override
    public final void success() {
        LogUtils.i(XzyAdManager.TAG, "TTAdSdk success: " + TTAdSdk.isSdkReady());
        ExceptionHandlerManager handlerManager = ExceptionHandlerManager.getInstance();
        // Same handover as in fail, so either outcome leaves the chain installed.
        if (Thread.getDefaultUncaughtExceptionHandler() != handlerManager.chainedHandler) {
            handlerManager.secondaryHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        LogUtils.i("ExceptionHandlerManager", "initCsj: " + Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
        Thread.setDefaultUncaughtExceptionHandler(handlerManager.chainedHandler);
        adManager.notifyReady();
    }
}
