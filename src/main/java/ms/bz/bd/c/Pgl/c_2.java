/*
 * Gets the shared Context from pblv.zw() and returns u() on the m1 object obtained for it; the
 * arguments are ignored.
 */
package ms.bz.bd.c.Pgl;

import android.content.Context;

final class c_2 extends pbly.pgla {
    c_2() {}

    @Override
    public final Object zw(long number, String text, Object arg) throws Throwable {
        Context context = pblv.zw().wc();
        return m1.zw(context).u();
    }
}
