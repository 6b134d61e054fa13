/*
 * Builds a PopupWindow from settings gathered by the nested Builder. The Builder fills a
 * PopupDelegate.Params, and build() applies it to the PopupDelegate bound to the new window, so
 * the content view exists before anything else touches it. After that, build() calls the item
 * listener once, wires an optional R.id.cancel view to dismiss(), and hands the content to
 * PopupContentHelper. The drop-down overrides place the popup themselves on API 24 and above and
 * then call update(). dismiss() puts the host activity window's alpha back to 1.0.
 */
package com.quareto.sociax.zhongli.weight.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import chailease.news.R;

import com.quareto.sociax.t4.unit.DeviceUtils;

public class CustomPopupWindow extends PopupWindow {

    /**
     * This must be an Activity whenever it is non-null, because setBackgroundAlpha casts it to
     * Activity to reach the window.
     */
    private Context context;
    /**
     * This is package-visible so that Builder.build can read the delegate's contentView right
     * after the params have been applied.
     */
    final PopupDelegate popupDelegate;

    @Override
    public int getWidth() {
        // Reports the measured size of the content view, not the width set on the window, so it is
        // 0 until the content has been measured.
        return popupDelegate.contentView.getMeasuredWidth();
    }

    @Override
    public int getHeight() {
        return popupDelegate.contentView.getMeasuredHeight();
    }

    private CustomPopupWindow(Context context) {
        super();
        this.context = context;
        this.popupDelegate = new PopupDelegate(context, this);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // This runs after super.dismiss(), so the activity window is fully opaque again whatever
        // alpha was set while the popup was shown.
        setBackgroundAlpha(1.0f);
    }

    public void setBackgroundAlpha(float alpha) {
        if (context != null) {
            WindowManager.LayoutParams wl = ((Activity) context).getWindow().getAttributes();
            wl.alpha = alpha; //0.0-1.0
            ((Activity) context).getWindow().setAttributes(wl);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // From API 24 the popup is positioned by hand: x is 0 and y is the anchor's screen top
        // plus its height. For example, an anchor at screen y 300 that is 120 tall gives a popup
        // at y 420 at the left edge.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            super.showAsDropDown(anchor);
        } else {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] + anchor.getHeight());
        }
        // On API 25 and above, the overridden showAtLocation has already called update(), so
        // update() runs a second time here.
        update();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            super.showAsDropDown(anchor, xoff, yoff);
        } else {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // Here xoff is an absolute screen x rather than an offset from the anchor. For
            // example, an anchor at y 300 and 120 tall with xoff 16 and yoff 8 puts the popup at
            // (16, 428).
            showAtLocation(anchor, Gravity.NO_GRAVITY, xoff, location[1] + anchor.getHeight() + yoff);
        }
        update();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        } else {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // The gravity goes to showAtLocation, so on API 24 and above it positions the popup
            // within the parent window rather than against the anchor.
            showAtLocation(anchor, gravity, xoff, location[1] + anchor.getHeight() + yoff);

        }
        update();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Exactly API 24 skips update() after showing. Every other level updates straight away.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            // no update() on API 24
        } else {
            update();
        }
    }

    /**
     * build() calls this once, with the content view and params.layoutId as the position. The
     * position is 0 when the content came from setContentView.
     */
    public interface OnPopupItemClickListener {
        void onItemClick(View inflatedView, int position);
    }

    /**
     * The constructor sets the defaults first: pop_anim animation, full screen width and
     * wrap-content height. Setters called later replace them.
     */
    public static class Builder {
        private final PopupDelegate.Params params;
        private OnPopupItemClickListener listener;

        public Builder(Context context) {
            this.params = new PopupDelegate.Params(context);
            applyDefaults(context);
        }

        /**
         * Clearing layoutId makes the custom view the content source. If no content is ever given,
         * build() throws IllegalArgumentException from Params.apply.
         */
        public Builder setContentView(View view) {
            this.params.customView = view;
            this.params.layoutId = 0;
            return this;
        }

        public Builder setOnItemClickListener(OnPopupItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * If either value is 0, PopupDelegate.applySize turns both dimensions into WRAP_CONTENT.
         */
        public Builder setSize(int width, int height) {
            this.params.width = width;
            this.params.height = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.params.hasAnimation = true;
            this.params.animationStyle = animationStyle;
            return this;
        }

        private Builder applyDefaults(Context context) {
            return this.setAnimationStyle(R.style.pop_anim)
                    .setSize((int) DeviceUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        /**
         * The params are applied first, so that contentView is set before the listener call, the
         * cancel lookup and the helper setup.
         */
        public CustomPopupWindow build() {
            CustomPopupWindow popupWindow = new CustomPopupWindow(params.context);
            params.apply(popupWindow.popupDelegate);

            // This is a single call at build time, which lets the caller wire up the content. It
            // is not a per-click callback.
            if (listener != null && popupWindow.popupDelegate.contentView != null)
                listener.onItemClick(popupWindow.popupDelegate.contentView, params.layoutId);

            if (popupWindow.popupDelegate.contentView != null) {
                // The cancel view is optional. When the content has no R.id.cancel, no dismiss
                // handler is installed.
                View cancel = popupWindow.popupDelegate.contentView.findViewById(R.id.cancel);
                if (cancel != null) {
                    cancel.setOnClickListener(v -> popupWindow.dismiss());
                }
            }
            PopupContentHelper.setup(popupWindow.popupDelegate.contentView);
            return popupWindow;
        }
    }
}
