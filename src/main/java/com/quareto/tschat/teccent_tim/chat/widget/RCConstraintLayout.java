/*
 * A ConstraintLayout whose rounded or circular clip, stroke and touch region are held in one
 * RCHelper. XML attributes and every setter write into the helper's fields and then invalidate.
 * draw asks the helper to refresh its regions before each pass, and dispatchDraw lets the helper
 * draw over the children's layer. Checkable state adds state_checked to the drawable state, and
 * that state can switch the stroke color through a color state list.
 */
package com.quareto.tschat.teccent_tim.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Checkable;

import com.gcssloop.widget.helper.RCHelper;

public class RCConstraintLayout extends ConstraintLayout implements Checkable {


    /**
     * Notified by setChecked only when the checked value actually changes.
     */
    public interface OnCheckedChangeListener {

        void onCheckedChanged(RCConstraintLayout rcConstraintLayout, boolean isChecked);
    }

    /**
     * A single-state array that is merged into the drawable state while checked, using the one
     * extra slot reserved in onCreateDrawableState.
     */
    private final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    /**
     * Holds all shape state, and the setters and getters below read and write its fields directly.
     */
    RCHelper mRCHelper = new RCHelper();

    public RCConstraintLayout(Context context) {
        this(context, null);
    }

    public RCConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RCConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the XML attributes into the helper; the size is handed to it later, in
        // onSizeChanged.
        mRCHelper.initAttrs(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Hands the new width and height to the helper before the next draw.
        mRCHelper.onSizeChanged(this, w, h);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children draw into a layer bounded by mRCHelper.mLayer. The helper's draw call then runs on
        // that same layer, and restore composites the result.
        canvas.saveLayer(mRCHelper.mLayer, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        mRCHelper.onClipDraw(canvas);
        canvas.restore();
    }

    @Override
    public void draw(Canvas canvas) {
        // Called at the start of every draw, before mClipBackground is checked, so the helper
        // works from the current fields on each pass.
        mRCHelper.refreshRegion(this);
        // The background is clipped to mRCHelper.mClipPath only after setClipBackground(true). Otherwise
        // drawing is left unchanged.
        if (mRCHelper.mClipBackground) {
            canvas.save();
            canvas.clipPath(mRCHelper.mClipPath);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches outside mRCHelper.mAreaRegion return false, so neither this layout nor its children
        // receive them.
        if (!mRCHelper.mAreaRegion.contains((int) event.getX(), (int) event.getY())) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    public void setClipBackground(boolean clip) {
        mRCHelper.mClipBackground = clip;
        // invalidate schedules a redraw, so the new value shows on the next draw pass; the other
        // setters work the same way.
        invalidate();
    }

    public void setRoundAsCircle(boolean roundAsCircle) {
        mRCHelper.mRoundAsCircle = roundAsCircle;
        invalidate();
    }

    public void setRadius(int radius) {
        // Each corner uses two adjacent slots of radii: 0-1 top-left, 2-3 top-right, 4-5 bottom-left,
        // 6-7 bottom-right. This call fills every slot.
        for (int i = 0, len = mRCHelper.radii.length; i < len; i++) {
            mRCHelper.radii[i] = radius;
        }
        invalidate();
    }

    /**
     * Writes only the two slots of this corner and leaves the other six unchanged.
     */
    public void setTopLeftRadius(int topLeftRadius) {
        mRCHelper.radii[0] = topLeftRadius;
        mRCHelper.radii[1] = topLeftRadius;
        invalidate();
    }

    public void setTopRightRadius(int topRightRadius) {
        mRCHelper.radii[2] = topRightRadius;
        mRCHelper.radii[3] = topRightRadius;
        invalidate();
    }

    public void setBottomLeftRadius(int bottomLeftRadius) {
        mRCHelper.radii[4] = bottomLeftRadius;
        mRCHelper.radii[5] = bottomLeftRadius;
        invalidate();
    }

    public void setBottomRightRadius(int bottomRightRadius) {
        mRCHelper.radii[6] = bottomRightRadius;
        mRCHelper.radii[7] = bottomRightRadius;
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        mRCHelper.mStrokeWidth = strokeWidth;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        mRCHelper.mStrokeColor = strokeColor;
        invalidate();
    }

    public boolean isClipBackground() {
        return mRCHelper.mClipBackground;
    }

    public boolean isRoundAsCircle() {
        return mRCHelper.mRoundAsCircle;
    }

    /**
     * Each corner getter returns the first slot of its pair, and the per-corner setters keep both
     * slots equal.
     */
    public float getTopLeftRadius() {
        return mRCHelper.radii[0];
    }

    public float getTopRightRadius() {
        return mRCHelper.radii[2];
    }

    public float getBottomLeftRadius() {
        return mRCHelper.radii[4];
    }

    public float getBottomRightRadius() {
        return mRCHelper.radii[6];
    }

    public int getStrokeWidth() {
        return mRCHelper.mStrokeWidth;
    }

    public int getStrokeColor() {
        return mRCHelper.mStrokeColor;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Requests one extra slot so that mergeDrawableStates has room for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    //重写此方法，当状态改变时候可以变换stroke颜色
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only a stateful mStrokeColorStateList changes the stroke. The current mStrokeColor is the
        // fallback when no state matches.
        if (mRCHelper.mStrokeColorStateList != null && mRCHelper.mStrokeColorStateList.isStateful()) {
            int color = mRCHelper.mStrokeColorStateList.getColorForState(getDrawableState(), mRCHelper.mStrokeColor);
            // setStrokeColor stores the chosen color and invalidates, so a later state change with
            // no matching state falls back to this color.
            setStrokeColor(color);
            return;
        }
    }

    private boolean mChecked;
    private OnCheckedChangeListener mOnCheckedChangeListener;


    @Override
    public void setChecked(boolean checked) {
        // Setting the same value again does nothing, with no state refresh and no listener call.
        if (mChecked != checked) {
            mChecked = checked;
            // Rebuilds the drawable state through onCreateDrawableState and drawableStateChanged,
            // so the stroke color follows the new checked value.
            refreshDrawableState();
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        // Goes through setChecked, so the listener fires on every toggle.
        setChecked(!mChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        // Passing null clears the listener; setChecked checks for null before calling it.
        mOnCheckedChangeListener = onCheckedChangeListener;
    }


}
