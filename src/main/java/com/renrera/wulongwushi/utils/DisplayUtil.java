/*
 * Converts dp to pixels by multiplying by the display density and rounding to the nearest whole
 * number.
 */
package com.renrera.wulongwushi.utils;

import android.content.Context;

public class DisplayUtil {
    /** dp to pixels. */
    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
