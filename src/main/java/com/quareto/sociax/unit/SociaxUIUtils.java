package com.quareto.sociax.unit;

import android.app.Activity;
import android.util.DisplayMetrics;

/** Screen measures. */
public class SociaxUIUtils {

    /** The height of the activity's window (the screen's usable height), in pixels. */
    public static int getWindowHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
