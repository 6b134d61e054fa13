/*
 * Switches the status bar between dark and light icons. It uses the platform flag on Android 6.0
 * and later, and vendor window flags reached by reflection on 4.4 and later. Each vendor helper
 * returns true only when its whole reflection path succeeds, so the callers try them in turn and
 * report which path took effect.
 */
package com.quareto.sociax.zhongli.ui;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarHelper {
    /**
     * 设置浅色的状态栏
     * @param activity 页面来源
     * @return 0表示不支持(4.4以下)；1表示支持MIUI；2表示支持Flyme（魅族）；3表示支持Android 6.0+
     */
    public static int setLightStatusBar(Activity activity) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {   //android 6.0
            // setSystemUiVisibility replaces the whole flag set, so other UI flags on the decor
            // view are dropped. The vendor call after it is made regardless, and its result is
            // ignored.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            setMiuiStatusBarDarkIcon(activity.getWindow(), true);
            result = 3;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {     //android 4.4
            // The second helper is tried only when the first fails, so at most one vendor path is
            // applied here.
            if (setMiuiStatusBarDarkIcon(activity.getWindow(), true)) {
                result = 1;
            } else if (setMeizuStatusBarDarkIcon(activity.getWindow(), true)) {
                result = 2;
            }
        }
        return result;
    }

    /**
     * 清除浅色的状态栏
     * @param activity 页面来源
     * @return 0表示不支持(4.4以下)；1表示支持MIUI；2表示支持Flyme（魅族）；3表示支持Android 6.0+
     */
    public static int clearLightStatusBar(Activity activity) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {     //android 4.4
            if (setMiuiStatusBarDarkIcon(activity.getWindow(), false)) {
                result = 1;
            } else if (setMeizuStatusBarDarkIcon(activity.getWindow(), false)) {
                result = 2;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {   //android 6.0
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                result = 3;
            }
        }
        return result;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        int result = 0;
        // getIdentifier returns 0 when the resource is not found, which leaves the height at 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Flyme（魅族）状态栏深色图标
     */
    public static boolean setMeizuStatusBarDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit field is static, hence the null instance. OR sets only that bit, and AND
                // with its complement clears only it, leaving the other flags.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                // Changing the field in lp alone has no effect until setAttributes applies the
                // params to the window.
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * MIUI 状态栏深色图标
     */
    public static boolean setMiuiStatusBarDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag;
                // Any failure, such as the class, field or method not existing on this build, is
                // caught and leaves the result false.
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                // Dark passes the flag as both arguments; light passes 0 first, and the flag stays
                // the second argument either way.
                if (dark) {
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    setExtraFlags.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }
}
