/*
 * A LinearLayout that stacks visibleItems rows built by a WheelTextAdapter and rebuilds all of
 * them whenever the adapter, the visible count or the current item changes. Taps reach the rows,
 * and a row's click makes it current. Once a vertical drag passes a quarter of a row, the wheel
 * takes over the gesture and turns each full row height dragged into a one-step change of the
 * current item. setCurrentItem is the single path that changes the index, rebuilds the rows and
 * notifies the listeners.
 */
package com.quareto.sociax.t4.android.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: shows visibleItems rows of its adapter with the current item in the middle.
 * Dragging moves the current item by one per row height; tapping a row makes it current.
 */
public class WheelView extends LinearLayout {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private WheelTextAdapter adapter;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * Starts at 0 and is kept when a new adapter is set.
     */
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private float lastTouchY;
    /**
     * Drag distance not yet turned into whole rows; the remainder carries over between move
     * events.
     */
    private float totalDrag;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setVisibleItems(int count) {
        // At least one row; an even count still builds an odd number of rows, so 4 gives 5.
        visibleItems = Math.max(1, count);
        rebuild();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setViewAdapter(WheelTextAdapter adapter) {
        this.adapter = adapter;
        rebuild();
    }

    public WheelTextAdapter getViewAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes index current (ignored when out of range) and tells the changing listeners. */
    public void setCurrentItem(int index) {
        // An equal index is ignored, so listeners only hear real changes.
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuild();
        // Iterates over a copy, so a listener may add or remove listeners during its callback.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    /** The rows now shown, from visibleItems/2 above the current item to as many below. */
    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int half = visibleItems / 2;
        // With 5 visible rows and current item 0, this runs from -2 to 2: two blank spacers keep
        // item 0 in the middle, followed by items 0, 1 and 2.
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View row = adapter.getItem(i, null, this);
            if (row == null) {
                row = new View(getContext());
                row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight()));
            } else {
                final int index = i;
                row.setOnClickListener(v -> setCurrentItem(index));
            }
            row.setMinimumHeight(rowHeight());
            addView(row);
        }
    }

    /**
     * Uses the height of the first row that has been laid out; right after a rebuild the new rows
     * have no height yet, so it returns 40dp until the next layout.
     */
    private int rowHeight() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getHeight() > 0) {
                return getChildAt(i).getHeight();
            }
        }
        return (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = event.getY();
            totalDrag = 0;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Small movements stay with the child rows so that a tap still clicks; past a quarter
            // of a row the wheel takes the gesture.
            return Math.abs(event.getY() - lastTouchY) > rowHeight() / 4f;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                totalDrag = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                totalDrag += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                // The cast truncates toward zero, so only whole rows count. With 120-pixel rows, a
                // 250-pixel downward drag gives 2 rows, leaves 10 pixels over, and lowers the
                // index by 2, clamped at 0.
                int rows = (int) (totalDrag / rowHeight());
                if (rows != 0 && adapter != null) {
                    totalDrag -= rows * rowHeight();
                    int target = Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem - rows));
                    setCurrentItem(target);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
