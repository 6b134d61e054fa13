/*
 * A RecyclerView that measures its width as its horizontal padding plus the measured widths of its
 * attached children, while taking its height straight from the height spec. When no children are
 * attached, it measures like an ordinary RecyclerView.
 */
package com.quareto.sociax.zhongli.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class WrapRecyclerView extends RecyclerView {
    public WrapRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int childCount = getChildCount();
        // On the first measure pass no children are attached yet, so the normal RecyclerView
        // measurement is used.
        if(childCount == 0) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        // Width wraps the horizontal padding plus all measured children
        int width = 0;
        // Height is the spec's size whatever its mode, so a wrap_content height takes the largest
        // size offered.
        int height = MeasureSpec.getSize(heightSpec);
        width += getPaddingLeft() + getPaddingRight();
        for(int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            // Example: padding 8 and 8 with three children each measuring 40 px gives a width of
            // 136.
            measureChild(view, widthSpec, heightSpec);
            width += view.getMeasuredWidth();
        }
        // The width is not clamped to the width spec, so it can exceed the space the parent
        // offers.
        setMeasuredDimension(width, height);
    }
}
