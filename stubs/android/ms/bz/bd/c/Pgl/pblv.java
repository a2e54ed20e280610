package ms.bz.bd.c.Pgl;

import android.content.Context;

/**
 * Stand-in for the security helper library's pblv: the shared holder of the app's Context. The ad
 * SDK stand-in's TTAdSdk.init sets it; wc() gives null before that.
 */
public final class pblv {
    private static final pblv INSTANCE = new pblv();

    private volatile Context context;

    private pblv() {
    }

    public static pblv zw() {
        return INSTANCE;
    }

    public Context wc() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
