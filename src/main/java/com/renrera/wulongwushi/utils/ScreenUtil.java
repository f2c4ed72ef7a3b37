/*
 * Reads screen metrics from the context's resources: the width in pixels, a dp-to-pixel conversion
 * rounded to the nearest pixel, and the status bar height looked up by resource name.
 */
package com.renrera.wulongwushi.utils;

import android.content.Context;

/**
 * Screen sizes in pixels.
 */
public class ScreenUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Height of the status bar, 0 when the system names none. */
    public static int getStatusHeight(Context context) {
        // getIdentifier returns 0 when the platform defines no such dimen; the next line maps that
        // case to a height of 0 instead of failing the lookup.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
