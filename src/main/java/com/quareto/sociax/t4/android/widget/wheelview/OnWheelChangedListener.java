/*
 * Callback that WheelView.setCurrentItem invokes after the current index changes, with the
 * previous and the new index.
 */
package com.quareto.sociax.t4.android.widget.wheelview;

/** Told when a wheel's current item changes. */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
