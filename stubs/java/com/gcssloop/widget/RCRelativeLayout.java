// Stand-in for gcssloop rclayout (not served): only what this app calls.
package com.gcssloop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.gcssloop.widget.a.b_2;

/** A RelativeLayout with rounded corners (shape, stroke and touch area kept by the helper). */
public class RCRelativeLayout extends RelativeLayout {
    private final b_2 helper = new b_2();

    public RCRelativeLayout(Context context) {
        this(context, null);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper.a(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        helper.a(this, w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.saveLayer(helper.l, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        helper.a(canvas);
        canvas.restore();
    }

    @Override
    public void draw(Canvas canvas) {
        helper.a(this);
        if (helper.i) {
            canvas.save();
            canvas.clipPath(helper.b);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && !helper.j.contains((int) ev.getX(), (int) ev.getY())
                ? false : super.dispatchTouchEvent(ev);
    }
}
