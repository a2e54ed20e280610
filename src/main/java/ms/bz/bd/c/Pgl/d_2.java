/*
 * Returns the app's package name from the shared Context, or an empty string when no Context is
 * available; the arguments are unused.
 */
package ms.bz.bd.c.Pgl;

import android.content.Context;

final class d_2 extends pbly.pgla {
    d_2() {}

    @Override
    public final Object zw(long number, String text, Object arg) throws Throwable {
        Context context = pblv.zw().wc();
        return context != null ? context.getPackageName() : "";
    }
}
