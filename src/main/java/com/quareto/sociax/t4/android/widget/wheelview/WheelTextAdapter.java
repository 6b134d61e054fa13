/*
 * Base class for WheelView rows: a subclass supplies the item count and each item's text. getItem
 * inflates a row layout or reuses one, writes the text, and styles the row by whether its index
 * equals currentIndex. Out-of-range indices return null, which WheelView turns into blank spacer
 * rows above the first item and below the last.
 */
package com.quareto.sociax.t4.android.widget.wheelview;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Text rows for a WheelView: each row is inflated from a layout and its text view shows
 * getItemText; the current row gets the larger size and the selected colour.
 */
public abstract class WheelTextAdapter {

    private final Context context;
    private final int itemLayoutRes;
    private final int itemTextViewId;
    /**
     * The highlighted index; WheelView's setCurrentItem does not change it, so the highlight moves
     * only through setCurrentIndex.
     */
    private int currentIndex;
    private final int maxTextSize;
    private final int minTextSize;
    private final int selectedColor;
    private final int unselectedColor;

    public WheelTextAdapter(Context context, int itemLayoutRes, int itemTextViewId, int currentIndex,
                            int maxTextSize, int minTextSize, int selectedColor, int unselectedColor) {
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
        this.itemTextViewId = itemTextViewId;
        this.currentIndex = currentIndex;
        this.maxTextSize = maxTextSize;
        this.minTextSize = minTextSize;
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** The row for index, reusing convertView when given; null for an index out of range. */
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(itemLayoutRes, parent, false);
        // convertView must come from the same layout, because the text view is looked up by
        // itemTextViewId with no null check.
        TextView text = (TextView) view.findViewById(itemTextViewId);
        text.setText(getItemText(index));
        boolean current = index == currentIndex;
        // Both sizes are applied in sp.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, current ? maxTextSize : minTextSize);
        text.setTextColor(current ? selectedColor : unselectedColor);
        return view;
    }
}
