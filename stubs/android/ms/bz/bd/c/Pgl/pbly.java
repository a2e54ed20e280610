package ms.bz.bd.c.Pgl;

/**
 * Stand-in for the security helper library's pbly: holds the base type of the b_2..f_2 helpers.
 */
public final class pbly {
    private pbly() {
    }

    public abstract static class pgla {
        public abstract Object zw(long number, String text, Object arg) throws Throwable;
    }
}
