package ms.bz.bd.c.Pgl;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the security helper library's l1: zw() gives the installed version code of the
 * context's package; it throws when there is no context or no such package. One instance is kept
 * per context.
 */
public final class l1 {
    private static l1 instance;

    private final Context context;

    private l1(Context context) {
        this.context = context;
    }

    public static synchronized l1 zw(Context context) {
        if (instance == null || instance.context != context) {
            instance = new l1(context);
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    public int zw() throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
}
