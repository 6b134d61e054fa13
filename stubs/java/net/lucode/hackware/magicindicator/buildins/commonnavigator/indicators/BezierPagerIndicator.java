// Stand-in for MagicIndicator (not served): only what this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

/** Two dots under the titles joined by a curved neck; they stretch from title to title. */
public class BezierPagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float maxRadius, minRadius, yOffset;
    private List<View> titles;
    private List<Integer> colors;
    private int position;
    private float offset;

    public BezierPagerIndicator(Context context) {
        super(context);
        float d = context.getResources().getDisplayMetrics().density;
        maxRadius = 3.5f * d;
        minRadius = 2f * d;
        yOffset = 1.5f * d;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    private static float center(View v) {
        return (v.getLeft() + v.getRight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles == null || titles.isEmpty() || position >= titles.size()) return;
        float a = center(titles.get(position));
        float b = position + 1 < titles.size() ? center(titles.get(position + 1)) : a;
        float t = offset, lead = (float) Math.sin(t * Math.PI / 2), lag = 1 - (float) Math.cos(t * Math.PI / 2);
        float x1 = a + (b - a) * lag, x2 = a + (b - a) * lead;
        float r1 = maxRadius + (minRadius - maxRadius) * t, r2 = minRadius + (maxRadius - minRadius) * t;
        float y = getHeight() - yOffset - maxRadius;
        // The colour is the current position's only, picked by position modulo the list size; the
        // library's indicator blends the current and next colours by the scroll offset.
        paint.setColor(colors == null || colors.isEmpty() ? 0xff000000 : colors.get(position % colors.size()));
        canvas.drawCircle(x1, y, r1, paint);
        canvas.drawCircle(x2, y, r2, paint);
        path.reset();
        float mx = (x1 + x2) / 2;
        path.moveTo(x2, y - r2);
        path.quadTo(mx, y, x1, y - r1);
        path.lineTo(x1, y + r1);
        path.quadTo(mx, y, x2, y + r2);
        path.close();
        canvas.drawPath(path, paint);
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
