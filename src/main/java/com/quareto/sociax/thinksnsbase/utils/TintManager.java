/*
 * Static helpers that tint drawables through the support DrawableCompat API, resolving color
 * resources against the application context from BaseApplication.
 */
package com.quareto.sociax.thinksnsbase.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.quareto.sociax.thinksnsbase.base.BaseApplication;

public class TintManager {

    /**
     * 给drawable着色
     */
    public static void setTint(int colorId, Drawable... drawables) {
        if (drawables == null) {
            return;
        }
        // A null varargs array returns at once and null entries are skipped; the color is looked
        // up again for each drawable.
        for (Drawable drawable : drawables) {
            if (drawable == null) {
                continue;
            }
            DrawableCompat.setTint(DrawableCompat.wrap(drawable),ContextCompat.getColor(BaseApplication.getContext(),colorId));
        }
    }

    /**
     * 设置着色模式
     */
    public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
        if (drawable == null || tintMode == null) {
            return;
        }
        // The mode is set on the drawable as passed, with no wrapping, unlike setTint.
        DrawableCompat.setTintMode(drawable, tintMode);
    }


}
