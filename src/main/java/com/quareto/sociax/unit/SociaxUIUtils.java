package com.quareto.sociax.unit;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.quareto.sociax.t4.unit.UnitSociax;

/** Window and soft-keyboard helpers for screens. */
public class SociaxUIUtils {

    public static int getWindowHeight(Activity activity) {
        return UnitSociax.getWindowHeight(activity);
    }

    /** Hides the soft keyboard that the view (may be null) holds. */
    public static void hideSoftKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        UnitSociax.hideSoftKeyboard(context, view);
    }

    public static void showSoftKeyborad(Context context, View view) {
        UnitSociax.showSoftKeyborad(context, view);
    }
}
