// Stand-in for gcssloop rclayout's round-corner helper (not served): only what this app calls.
package com.gcssloop.widget.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Region;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Shapes a layout into a rounded rectangle (or circle), cuts what its children draw outside the
 * shape, draws an optional stroke and keeps the touch area to the shape. radii holds two slots
 * per corner: top-left, top-right, bottom-left, bottom-right; mAreaRegion is the touch region and
 * mLayer the layer bounds.
 */
public class RCHelper {
    public float[] radii = new float[8];
    public Path mClipPath = new Path();
    public boolean mRoundAsCircle;
    public int mStrokeColor = Color.WHITE;
    public ColorStateList mStrokeColorStateList;
    public int mStrokeWidth;
    public boolean mClipBackground;
    public Region mAreaRegion = new Region();
    public RectF mLayer = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Reads optional XML attributes by name (declare them as attrs to use them): round_corner,
     * round_corner_top_left/_top_right/_bottom_left/_bottom_right, round_as_circle, clip_background,
     * stroke_width, stroke_color.
     */
    public void initAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) return;
        for (int n = 0; n < attrs.getAttributeCount(); n++) {
            String name = attrs.getAttributeName(n);
            if ("round_corner".equals(name)) java.util.Arrays.fill(radii, dimen(context, attrs, n));
            else if ("round_corner_top_left".equals(name)) radii[0] = radii[1] = dimen(context, attrs, n);
            else if ("round_corner_top_right".equals(name)) radii[2] = radii[3] = dimen(context, attrs, n);
            else if ("round_corner_bottom_left".equals(name)) radii[4] = radii[5] = dimen(context, attrs, n);
            else if ("round_corner_bottom_right".equals(name)) radii[6] = radii[7] = dimen(context, attrs, n);
            else if ("round_as_circle".equals(name)) mRoundAsCircle = attrs.getAttributeBooleanValue(n, false);
            else if ("clip_background".equals(name)) mClipBackground = attrs.getAttributeBooleanValue(n, false);
            else if ("stroke_width".equals(name)) mStrokeWidth = (int) dimen(context, attrs, n);
            else if ("stroke_color".equals(name)) {
                int res = attrs.getAttributeResourceValue(n, 0);
                if (res != 0) mStrokeColorStateList = context.getResources().getColorStateList(res);
                else mStrokeColor = Color.parseColor(attrs.getAttributeValue(n));
                // Only the list's default colour is kept, so the stroke does not follow the view's
                // pressed or checked state, while rclayout's helper updates it as the view's
                // drawable state changes.
                if (mStrokeColorStateList != null) mStrokeColor = mStrokeColorStateList.getDefaultColor();
            }
        }
    }

    private static float dimen(Context context, AttributeSet attrs, int n) {
        int res = attrs.getAttributeResourceValue(n, 0);
        if (res != 0) return context.getResources().getDimension(res);
        String v = attrs.getAttributeValue(n);
        int unit = TypedValue.COMPLEX_UNIT_PX;
        // Only dip, dp, sp and px suffixes are read, and a bare number counts as pixels; other
        // units fail to parse, unlike a styled attribute read through TypedArray, which takes
        // every dimension unit.
        for (String[] u : new String[][]{{"dip", "1"}, {"dp", "1"}, {"sp", "2"}, {"px", "0"}}) {
            if (v.endsWith(u[0])) {
                unit = Integer.parseInt(u[1]);
                v = v.substring(0, v.length() - u[0].length());
                break;
            }
        }
        return TypedValue.applyDimension(unit, Float.parseFloat(v), context.getResources().getDisplayMetrics());
    }

    /** Rebuilds the shape for a new size of the view. */
    public void onSizeChanged(View view, int w, int h) {
        mLayer.set(0, 0, w, h);
        mClipPath.reset();
        RectF inner = new RectF(view.getPaddingLeft(), view.getPaddingTop(), w - view.getPaddingRight(), h - view.getPaddingBottom());
        if (mRoundAsCircle) {
            float r = Math.min(inner.width(), inner.height()) / 2;
            mClipPath.addCircle(inner.centerX(), inner.centerY(), r, Path.Direction.CW);
        } else {
            mClipPath.addRoundRect(inner, radii, Path.Direction.CW);
        }
        mAreaRegion.setPath(mClipPath, new Region(0, 0, w, h));
    }

    /** Called before the view draws: rebuilds the shape from the current radii and size. */
    public void refreshRegion(View view) {
        onSizeChanged(view, view.getWidth(), view.getHeight());
    }

    /** Called on the children's layer: draws the stroke and clears everything outside the shape. */
    public void onClipDraw(Canvas canvas) {
        if (mStrokeWidth > 0) {
            paint.setXfermode(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mStrokeWidth * 2);
            paint.setColor(mStrokeColor);
            canvas.drawPath(mClipPath, paint);
        }
        Path outside = new Path(mClipPath);
        outside.setFillType(Path.FillType.INVERSE_WINDING);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPath(outside, paint);
        paint.setXfermode(null);
    }
}
