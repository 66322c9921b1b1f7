/*
 * Screen measurements in pixels, taken from the context's display metrics.
 */
package com.cs.master.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 屏幕尺寸
 */
public class DesityUtil {

    public static int getWidthMetrics(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightMetrics(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds positive values to the nearest pixel: 11dp at density 1.5 is 16.5,
        // which gives 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform defines no status_bar_height dimension, because
        // getIdentifier then returns 0.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
