/*
 * A Switch that exposes its checked state as isOpened and setOpened; setOpened goes through
 * setChecked, so a checked-change listener fires when the state actually changes.
 */
package com.quareto.sociax.t4.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** An on/off switch; a click flips it. */
public class SwitchView extends Switch {

    public SwitchView(Context context) {
        super(context);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isOpened() {
        return isChecked();
    }

    public void setOpened(boolean opened) {
        setChecked(opened);
    }
}
