// Stand-in for multi_image_selector's screen helper (not served): only what this app calls.
package me.nereo.multi_image_selector.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status-bar helpers the app calls before setContentView: getStatusBarHeight gives the status
 * bar's height in px, setDarkMode sets the default style (light icons), setLightMode the alternate
 * style (dark icons on a light bar, Android 6 and later).
 */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setDarkMode(Activity activity) {
        lightBar(activity, false);
    }

    public static void setLightMode(Activity activity) {
        lightBar(activity, true);
    }

    private static void lightBar(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT < 23) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
