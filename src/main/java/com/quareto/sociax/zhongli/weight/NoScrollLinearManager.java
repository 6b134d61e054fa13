/*
 * A LinearLayoutManager that refuses scrolling on both axes, so a RecyclerView using it still lays
 * out its rows but cannot scroll them itself. Each constructor forwards to LinearLayoutManager
 * unchanged.
 */
package com.quareto.sociax.zhongli.weight;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class NoScrollLinearManager extends LinearLayoutManager {
    public NoScrollLinearManager(Context context) {
        super(context);
    }

    public NoScrollLinearManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public NoScrollLinearManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        // Returning false here and below stops the RecyclerView from taking scroll gestures in
        // either direction.
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
