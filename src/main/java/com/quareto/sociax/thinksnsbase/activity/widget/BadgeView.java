/*
 * A TextView drawn as a red pill holding a number. setBadgeCount shows it for positive counts and
 * hides it otherwise, and getBadgeCount reads the number back from the displayed text.
 */
package com.quareto.sociax.thinksnsbase.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A round count badge, shown only while it holds a count above 0. */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // Sizes are given in dp and scaled by density; the minimum width keeps a one-digit badge
        // round rather than narrow.
        int pad = (int) (5 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setMinWidth((int) (18 * getResources().getDisplayMetrics().density));
        // A 60 dp radius is larger than half the badge's height, so the ends are drawn fully
        // rounded.
        setBackground(60, Color.RED);
        // The badge stays hidden until a positive count arrives.
        setVisibility(GONE);
    }

    /** A rounded background: corner radius in dp, and its colour. */
    public void setBackground(int radiusDp, int color) {
        // This overloads View.setBackground(Drawable) and builds a fresh GradientDrawable on each
        // call.
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(radiusDp * getResources().getDisplayMetrics().density);
        d.setColor(color);
        setBackground(d);
    }

    public void setBadgeCount(int count) {
        // The text is set even for 0 or a negative count, so getBadgeCount returns that value
        // while the badge is hidden.
        setText(String.valueOf(count));
        setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public int getBadgeCount() {
        try {
            // Text that is not a whole number, such as text set from outside, reads as 0.
            return Integer.parseInt(getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
