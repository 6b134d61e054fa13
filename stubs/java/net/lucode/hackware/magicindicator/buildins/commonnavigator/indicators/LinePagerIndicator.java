// Stand-in for MagicIndicator (not served): only what this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

/**
 * A line at the bottom that slides from title to title. Mode 0 spans the whole title (less
 * xOffset at each side), 1 spans its text, 2 is lineWidth long and centred.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private List<View> titles;
    private List<Integer> colors;
    private int mode, position;
    private float offset, lineHeight, lineWidth, roundRadius, xOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
        invalidate();
    }

    private float[] span(View v) {
        float c = (v.getLeft() + v.getRight()) / 2f;
        if (mode == 2) return new float[]{c - lineWidth / 2, c + lineWidth / 2};
        if (mode == 1) {
            float w = v instanceof TextView ? ((TextView) v).getPaint().measureText(((TextView) v).getText().toString())
                    : v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
            return new float[]{c - w / 2 - xOffset, c + w / 2 + xOffset};
        }
        return new float[]{v.getLeft() + xOffset, v.getRight() - xOffset};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles == null || titles.isEmpty() || position >= titles.size()) return;
        float[] a = span(titles.get(position));
        float[] b = position + 1 < titles.size() ? span(titles.get(position + 1)) : a;
        // The colour is the current position's only, picked by position modulo the list size; the
        // library's indicator blends the current and next colours by the scroll offset.
        paint.setColor(colors == null || colors.isEmpty() ? 0xff000000 : colors.get(position % colors.size()));
        rect.set(a[0] + (b[0] - a[0]) * offset, getHeight() - lineHeight, a[1] + (b[1] - a[1]) * offset, getHeight());
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (offset == 0) {
            this.position = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        titles = titleViews;
        invalidate();
    }
}
