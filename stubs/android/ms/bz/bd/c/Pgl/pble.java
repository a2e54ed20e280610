package ms.bz.bd.c.Pgl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the security helper library's pble: the installed version name of the context's
 * package, or "" when there is no context or no such package.
 */
public final class pble {
    private pble() {
    }

    public static String wc(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
