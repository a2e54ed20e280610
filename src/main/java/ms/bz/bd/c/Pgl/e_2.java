/*
 * Calls zw() on the l1 helper for the shared Context while holding the helper's monitor, then
 * returns the int result as a string.
 */
package ms.bz.bd.c.Pgl;

final class e_2 extends pbly.pgla {
    e_2() {}

    @Override
    public final Object zw(long number, String text, Object arg) throws Throwable {
        l1 helper = l1.zw(pblv.zw().wc());
        int resultCode;
        try {
            synchronized (helper) {
                resultCode = helper.zw();
            }
        } catch (Exception ignored) {
            resultCode = -1;
        }
        return String.valueOf(resultCode);
    }
}
