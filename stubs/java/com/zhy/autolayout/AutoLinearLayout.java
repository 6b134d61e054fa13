// Stand-in for zhy autolayout (not served): only what this app calls.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The app only finds and clicks this layout. Sizes are taken as written (dp in the layouts), so
 * no design-size scaling is done: it is a plain LinearLayout.
 */
public class AutoLinearLayout extends LinearLayout {
    public AutoLinearLayout(Context context) {
        super(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
