// Stand-in for gcssloop rclayout (not served): only what this app calls.
package com.gcssloop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.gcssloop.widget.helper.RCHelper;

/** A RelativeLayout with rounded corners (shape, stroke and touch area kept by the helper). */
public class RCRelativeLayout extends RelativeLayout {
    private final RCHelper helper = new RCHelper();

    public RCRelativeLayout(Context context) {
        this(context, null);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper.initAttrs(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        helper.onSizeChanged(this, w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.saveLayer(helper.mLayer, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        helper.onClipDraw(canvas);
        canvas.restore();
    }

    @Override
    public void draw(Canvas canvas) {
        helper.refreshRegion(this);
        if (helper.mClipBackground) {
            canvas.save();
            canvas.clipPath(helper.mClipPath);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Refuses a down outside the helper's area, as rclayout does, but unlike rclayout it does
        // not refresh the drawable state on down, up or cancel.
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && !helper.mAreaRegion.contains((int) ev.getX(), (int) ev.getY())
                ? false : super.dispatchTouchEvent(ev);
    }
}
