/*
 * Gives each RecyclerView item fixed spacing on all four sides and can paint a band under each
 * item. getItemOffsets reserves the space and zeroes the bottom for an excluded position, or for
 * the last item when drawLast is false. onDraw fills the band only when dividerPaint is non-null.
 * With the field defaults, every item gets the same offsets and nothing is drawn.
 */
package com.quareto.sociax.zhongli.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int topOffset;
    private int bottomOffset;
    private int leftOffset;
    private int rightOffset;

    private boolean drawLast = true;
    private int excludedPosition = -1;
    private Paint dividerPaint;
    private boolean drawEnabled = true;

    public SpacingItemDecoration(int topOffset, int bottomOffset, int leftOffset, int rightOffset) {
        this.topOffset = topOffset;
        this.bottomOffset = bottomOffset;
        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = topOffset;
        // An excludedPosition of -1 turns the check off, since adapter positions start at 0.
        if (excludedPosition >= 0 && parent.getChildAdapterPosition(view) == excludedPosition) {
            outRect.bottom = 0;
        } else if (!drawLast && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = 0;
        } else {
            outRect.bottom = bottomOffset;
        }
        outRect.left = leftOffset;
        outRect.right = rightOffset;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (dividerPaint == null) {
            super.onDraw(c, parent, state);
        } else {
            int pl = parent.getPaddingLeft();
            int pr = parent.getPaddingRight();
            for (int index = 0; index < parent.getChildCount(); index++) {
                final View child = parent.getChildAt(index);

                // The band starts at the child's bottom edge and is bottomOffset minus topOffset
                // tall, e.g. offsets of 16 and 8 give an 8 px band across the parent's width
                // inside its padding.
                float top = child.getBottom();
                Rect rect = new Rect(pl, (int) top, parent.getWidth() - pr,
                        (int) (top + (bottomOffset - topOffset)));
                c.drawRect(rect, dividerPaint);
            }
        }
    }
}
