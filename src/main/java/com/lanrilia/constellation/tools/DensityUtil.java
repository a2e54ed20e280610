/*
 * Converts dp to pixels using the system display density. dpToPx uses Math.round, while
 * dip2pxRatio rounds half away from zero; for -1.5 px, the first gives -1 and the second -2.
 */
package com.lanrilia.constellation.tools;

import android.content.res.Resources;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dip2pxRatio(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + (dp < 0 ? -0.5f : 0.5f));
    }
}
