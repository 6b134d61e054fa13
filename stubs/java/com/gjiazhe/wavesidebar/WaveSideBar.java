// Stand-in for WaveSideBar (not served): only what this app calls.
package com.gjiazhe.wavesidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical index bar (e.g. "*", A to Z). Touching or sliding over it selects the index under the
 * finger and tells the listener; the letters near the finger bulge out sideways by up to maxOffset.
 */
public class WaveSideBar extends View {
    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private String[] items = new String[0];
    private OnSelectIndexItemListener listener;
    private int textColor = Color.GRAY, position, textAlign, selected = -1;
    private float maxOffset, touchY = -1;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the plain View attributes in attrs reach this stub, through super. The bar's own
        // XML attributes (text colour, text size, maximum offset, position and alignment) are not
        // read here, unlike the library, which reads them. So a layout's settings for these take
        // effect only through the setters.
        density = context.getResources().getDisplayMetrics().density;
        maxOffset = 80 * density;
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setIndexItems(String... indexItems) {
        items = indexItems == null ? new String[0] : indexItems;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    /** How far (px) the letter under the finger moves out. */
    public void setMaxOffset(int offset) {
        maxOffset = offset;
        invalidate();
    }

    /** 0: the bar sits at the right edge and bulges to the left; 1: left edge, bulges right. */
    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    /** 0: centre, 1: left, 2: right. */
    public void setTextAlign(int align) {
        textAlign = align;
        invalidate();
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return items.length == 0 ? 0 : (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) items.length;
    }

    private float colWidth() {
        return paint.measureText("W") + 16 * density;
    }

    private float colLeft() {
        return position == 1 ? getPaddingLeft() : getWidth() - getPaddingRight() - colWidth();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = (int) colWidth() + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(w, widthSpec), getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight(), left = colLeft(), pad = 8 * density;
        Paint.FontMetrics fm = paint.getFontMetrics();
        Paint.Align align = textAlign == 1 ? Paint.Align.LEFT : textAlign == 2 ? Paint.Align.RIGHT : Paint.Align.CENTER;
        paint.setTextAlign(align);
        paint.setColor(textColor);
        float x = align == Paint.Align.LEFT ? left + pad : align == Paint.Align.RIGHT ? left + colWidth() - pad : left + colWidth() / 2;
        for (int i = 0; i < items.length; i++) {
            float cy = getPaddingTop() + h * i + h / 2;
            float shift = 0;
            if (touchY >= 0) {
                float d = Math.abs(cy - touchY) / (h * 4);
                if (d < 1) shift = maxOffset * (float) (Math.cos(d * Math.PI) + 1) / 2;
            }
            paint.setFakeBoldText(i == selected);
            canvas.drawText(items[i], x + (position == 1 ? shift : -shift), cy - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (items.length == 0) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (ev.getX() < colLeft() || ev.getX() > colLeft() + colWidth()) return false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                touchY = ev.getY();
                int i = (int) ((touchY - getPaddingTop()) / itemHeight());
                i = Math.max(0, Math.min(items.length - 1, i));
                if (i != selected) {
                    selected = i;
                    if (listener != null) listener.onSelectIndexItem(items[i]);
                }
                break;
            default:
                touchY = -1;
                selected = -1;
        }
        invalidate();
        return true;
    }
}
