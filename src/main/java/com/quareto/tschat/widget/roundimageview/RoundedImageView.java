/*
 * Clips the ImageView's drawing to a rectangle with 6dp corners, rebuilding the shape on each draw
 * so it follows the current size.
 */
package com.quareto.tschat.widget.roundimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView with rounded corners (6dp). */
public class RoundedImageView extends ImageView {
    private final Path clip = new Path();
    private final float radius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6dp in px; for example, at xhdpi density 2 this gives 12.
        radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt each time, so a change of size between draws is followed.
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // The clip is set before super.onDraw so the image is cut to the shape, and restore keeps
        // it from applying to anything drawn after. The background is drawn before onDraw and is
        // not clipped.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
