/*
 * Small helpers for screens: reading the window height from the default display, and showing or
 * hiding the soft keyboard by delegating to UnitSociax.
 */
package com.quareto.sociax.unit;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.quareto.sociax.t4.unit.UnitSociax;

/** Screen measures and soft-keyboard helpers for screens. */
public class SociaxUIUtils {

    /** The height of the activity's window (the screen's usable height), in pixels. */
    public static int getWindowHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics gives the display size available to the app, which may leave out system
        // decoration such as the navigation bar.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /** Hides the soft keyboard that the view (may be null) holds. */
    public static void hideSoftKeyboard(Context context, View view) {
        // Null arguments return early instead of being passed on; showSoftKeyborad has no such
        // check.
        if (context == null || view == null) {
            return;
        }
        UnitSociax.hideSoftKeyboard(context, view);
    }

    public static void showSoftKeyborad(Context context, View view) {
        UnitSociax.showSoftKeyborad(context, view);
    }
}
