/*
 * Makes a title-less dialog whose window is pinned to the bottom edge, fills the screen width, and
 * has the height fixed when the builder made it. The window size is applied inside
 * setContentView(View), so content must be set through that overload for the sizing to take
 * effect.
 */
package com.quareto.sociax.t4.android.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/** A dialog that rises from the bottom of the screen, holding any view; its height is set by the builder. */
public class SheetDialog extends Dialog {

    private final int height;

    private SheetDialog(Context context, int height) {
        super(context);
        // The no-title feature has to be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.height = height;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // A height of 0 is treated as wrap content; any other value, such as a pixel count or
            // MATCH_PARENT, is used as given.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Without setHeight the sheet wraps its content.
         */
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        public Builder(Context context) {
            this.context = context;
        }

        /** The sheet's height in pixels, or a LayoutParams constant (-1 fills the screen). */
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public SheetDialog build() {
            return new SheetDialog(context, height);
        }
    }
}
