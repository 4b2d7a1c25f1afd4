/*
 * Converts between pixels and density-independent pixels using the display metrics of the given
 * context, rounding each result to the nearest integer.
 */
package com.seldefen.jamaicaradiosfree.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class Device_Utilities {

    public static int getDeviceWidthInDp(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return Math.round(metrics.widthPixels / metrics.density);
    }

    public static int convertDpToPixels(Context context, int dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the 1:1 baseline, so at 480 dpi the factor is 3 and 16 dp becomes 48 px.
        return Math.round(dp * (metrics.densityDpi / 160f));
    }

    public static int convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return Math.round(px / (metrics.densityDpi / 160f));
    }
}
