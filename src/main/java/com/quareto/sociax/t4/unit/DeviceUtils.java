/*
 * Converts dp to pixels and reads the screen width through the given context's display metrics.
 */
package com.quareto.sociax.t4.unit;

import android.content.Context;

/** Screen measures. */
public class DeviceUtils {

    public static float dpToPixel(Context context, float dp) {
        // Not rounded, unlike UnitSociax.dip2px: 3 dp at density 1.5 gives 4.5.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
