/*
 * Calls wc() on the m1 object for the shared Context only for its side effect and returns null,
 * whatever the arguments are.
 */
package ms.bz.bd.c.Pgl;

import android.content.Context;

final class f_2 extends pbly.pgla {
    f_2() {}

    @Override
    public final Object zw(long number, String text, Object arg) throws Throwable {
        Context context = pblv.zw().wc();
        m1.zw(context).wc();
        return null;
    }
}
