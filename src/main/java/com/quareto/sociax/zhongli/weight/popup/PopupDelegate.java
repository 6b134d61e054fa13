/*
 * Applies content, size, touch behaviour and animation to the PopupWindow it was created with.
 * Params is the bag of values the builder fills, and apply() pushes it in a fixed order. First
 * comes content: a custom view is preferred, a layout id is used otherwise, and the call throws if
 * neither is set. Then come size and focus, and last the animation, only when one was requested.
 */
package com.quareto.sociax.zhongli.weight.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopupDelegate {
    private Context context;
    private PopupWindow popupWindow;
    private View customView;
    private int layoutResId;
    /**
     * The content currently set on the window. It is read directly by CustomPopupWindow for sizing
     * and by its builder.
     */
    View contentView;

    PopupDelegate(Context context, PopupWindow popupWindow) {
        this.context = context;
        this.popupWindow = popupWindow;
    }

    public void setLayoutResource(int layoutResId) {
        this.customView = null;
        this.layoutResId = layoutResId;
        applyContentView();
    }

    public void setContentView(View view) {
        this.customView = view;
        this.layoutResId = 0;
        applyContentView();
    }

    /**
     * A non-zero layout id wins over customView. If neither is set, the previous contentView is
     * simply set on the window again.
     */
    private void applyContentView() {
        if (layoutResId != 0) {
            // Inflating with a null parent drops the root element's layout_ attributes, so the
            // window's width and height decide the size.
            this.contentView = LayoutInflater.from(this.context).inflate(layoutResId, null);
        } else if (customView != null) {
            this.contentView = customView;
        }
        this.popupWindow.setContentView(this.contentView);
    }

    private void applySize(int width, int height) {
        // A 0 in either dimension makes both WRAP_CONTENT. For example, (1080, 0) becomes wrap by
        // wrap, and the 1080 is discarded.
        if (width == 0 || height == 0) {
            this.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            this.popupWindow.setWidth(width);
            this.popupWindow.setHeight(height);
        }
    }

    private void applyAnimationStyle(int animationStyle) {
        this.popupWindow.setAnimationStyle(animationStyle);
    }

    private void applyFocusable(boolean focusable) {
        // A transparent background is installed whatever the flag is, and the same flag drives
        // both outside touch and focus.
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.popupWindow.setOutsideTouchable(focusable);
        this.popupWindow.setFocusable(focusable);
    }

    static class Params {
        public Context context;
        public View customView;
        public int layoutId;
        public int width;
        public int height;
        /**
         * This defaults to true and feeds applyFocusable, which sets both outside-touch and
         * focusable.
         */
        public boolean outsideTouchable = true;
        public boolean hasAnimation;
        public int animationStyle;

        public Params(Context context) {
            this.context = context;
        }

        /**
         * Content must come first, since applySize and the later steps act on the window that now
         * holds it.
         */
        public void apply(PopupDelegate delegate) {

            if (customView != null) {
                delegate.setContentView(customView);
            } else if (layoutId != 0) {
                delegate.setLayoutResource(layoutId);
            } else {
                throw new IllegalArgumentException("PopupView's contentView is null");
            }

            delegate.applySize(width, height);
            delegate.applyFocusable(outsideTouchable);

            if (hasAnimation) {
                delegate.applyAnimationStyle(animationStyle);
            }

        }
    }
}
