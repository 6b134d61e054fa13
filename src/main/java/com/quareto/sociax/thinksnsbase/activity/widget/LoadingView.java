/*
 * A FrameLayout whose only child is a ProgressBar. It has no methods to stop or change the
 * spinner, so it is shown and hidden as a whole.
 */
package com.quareto.sociax.thinksnsbase.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** A centred spinner shown while a page loads. */
public class LoadingView extends FrameLayout {

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Wrap-content size with centre gravity keeps the spinner at its natural size in the
        // middle.
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
