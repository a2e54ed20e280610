package ms.bz.bd.c.Pgl;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Stand-in for the security helper library's m1: device facts for a context. u() gives the device
 * model; wc() reads the screen size from the context's resources, as "widthxheight" in pixels.
 * One instance is kept per context.
 */
public final class m1 {
    private static m1 instance;

    private final Context context;

    private m1(Context context) {
        this.context = context;
    }

    public static synchronized m1 zw(Context context) {
        if (instance == null || instance.context != context) {
            instance = new m1(context);
        }
        return instance;
    }

    public String u() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String wc() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
