/*
 * Returns pble.wc applied to the Context from pblv.zw(); all three arguments are ignored.
 */
package ms.bz.bd.c.Pgl;

final class b_2 extends pbly.pgla {
    b_2() {}

    @Override
    public final Object zw(long number, String text, Object arg) throws Throwable {
        return pble.wc(pblv.zw().wc());
    }
}
