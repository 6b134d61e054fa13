/*
 * Image span that centers its drawable against the surrounding text line instead of resting it on
 * the baseline. getSize reports the drawable's right edge as the span width and, when handed font
 * metrics, rewrites them so the line is as tall as the drawable. draw then shifts the drawable
 * down by half of the spare line height.
 */
package com.quareto.sociax.thinksnsbase.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable drawable = this.getDrawable();
        canvas.save();
        // Uses bounds.bottom as the drawable height. With top 0, bottom 60 and bounds.bottom 40,
        // offset is 10, so the image is drawn 10 below the line top.
        int offset = (bottom - top - drawable.getBounds().bottom) / 2;
        // 计算y方向的位移
        int transY = top + offset;

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();

    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = this.getDrawable();
        //获取Drawable所在的矩形范围
        Rect rect = drawable.getBounds();
        // fm is null when only the width is asked for, so the metrics change only when they are
        // supplied. Example: a drawable 40 tall and text 32 tall give ascent -28 and descent 12, a
        // 40-unit line whose middle sits 8 above the baseline.
        if (fm != null) {
            //获取文本画笔，并获取文本的metrics
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            //计算文本的高度
            int fontHeight = metrics.bottom - metrics.top;
            int drHeight = rect.bottom - rect.top;
            //计算drawable高度的一半
            int notFullDrHeight = drHeight / 2;
            //计算文本高度的1/4
            int fontHeightOfQuarter = fontHeight / 4;
            //计算文本中间线到drawable中间线的高度
            int drToFontVCenter = notFullDrHeight - fontHeightOfQuarter;
            //设置drawable顶部的间距
            fm.ascent = -(notFullDrHeight + fontHeightOfQuarter);
            //设置drawable顶部的高度
            fm.top = fm.ascent;
            //设置drawable底部的间距
            fm.bottom = drToFontVCenter;
            //设置drawable底部的高度
            fm.descent = fm.bottom;
        }

        //文本的长度就是drawable的长度
        return rect.right;
    }
}
