/*
 * Reads the display size in px from a context's resources, and whether external storage is
 * mounted.
 */
package com.quareto.tschat.util;

import android.content.Context;
import android.os.Environment;

/** The screen's size in px, and whether shared storage is there. */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isSdCardAvailable() {
        // Any state other than mounted, including mounted read-only, gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
