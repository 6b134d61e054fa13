/*
 * A base class for bottom pickers built entirely in code: a cancel and confirm bar over one
 * NumberPicker per list passed in, each showing its items as text. Subclasses read wheels in
 * onConfirm, which runs after the confirm button dismisses the window. Cancel and outside taps
 * only dismiss.
 */
package com.quareto.sociax.t4.android.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/** A popup at the bottom of the screen: wheels of texts over "取消" and "确定". */
abstract class BottomPickerPopup {

    /**
     * One wheel per column, in the same order as the columns. A wheel's value is the index of the
     * shown item in its column.
     */
    protected final NumberPicker[] wheels;
    private final PopupWindow window;

    BottomPickerPopup(Activity activity, int width, int height, List<?>... columns) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        TextView cancel = button(activity, "取消", Gravity.LEFT | Gravity.CENTER_VERTICAL);
        TextView confirm = button(activity, "确定", Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(bar);
        LinearLayout row = new LinearLayout(activity);
        wheels = new NumberPicker[columns.length];
        for (int i = 0; i < columns.length; i++) {
            NumberPicker wheel = new NumberPicker(activity);
            // An empty column still gets one blank entry, so its wheel has a single value, 0.
            String[] texts = new String[Math.max(1, columns[i].size())];
            for (int k = 0; k < columns[i].size(); k++) {
                texts[k] = String.valueOf(columns[i].get(k));
            }
            if (columns[i].isEmpty()) {
                texts[0] = "";
            }
            wheel.setDisplayedValues(texts);
            wheel.setMinValue(0);
            // Values run from 0 to texts.length - 1, so getValue returns the index of the shown
            // text.
            wheel.setMaxValue(texts.length - 1);
            // Wrapping is off, so the first and last entries are hard ends.
            wheel.setWrapSelectorWheel(false);
            // Blocks focus on the wheel's inner text field, so it cannot be typed into and the
            // keyboard does not appear.
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // With several columns the first is twice as wide as the others; for example, three
            // columns split 2:1:1. A single column takes the whole row.
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, i == 0 && columns.length > 1 ? 2 : 1));
            wheels[i] = wheel;
        }
        layout.addView(row);
        // true makes the popup focusable, so it receives key events such as Back.
        window = new PopupWindow(layout, width, height, true);
        // A background drawable together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOutsideTouchable(true);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before onConfirm, so isShowing is already false when the subclass
                // runs.
                window.dismiss();
                onConfirm();
            }
        });
    }

    private static TextView button(Activity activity, String text, int gravity) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(0xff1e88e5);
        view.setGravity(gravity);
        // 14 dp converted to pixels with the screen density; for example, density 3.0 gives 42 px.
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** The confirm button was pressed: hand over what the wheels show. */
    protected abstract void onConfirm();

    public void show(View anchor) {
        // The anchor only supplies the window to attach to; the popup sits at the bottom, at the
        // width and height given in the constructor.
        window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        window.dismiss();
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public View getContentView() {
        return window.getContentView();
    }
}
