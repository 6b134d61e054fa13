/*
 * Wraps a two-button AlertDialog that is shown as soon as it is built. A listener set afterwards
 * still gets the clicks, because each button reads the field when it is pressed.
 */
package com.quareto.tschat.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.quareto.tschat.listener.OnPopupWindowClickListener;

/** Asks to confirm (title, first and second button) and shows itself at once. */
public class ChoicePopupWindow {
    private OnPopupWindowClickListener listener;
    private final AlertDialog dialog;

    public ChoicePopupWindow(Activity activity, View anchor, String title, String firstButton, String secondButton) {
        dialog = new AlertDialog.Builder(activity).setTitle(title)
                .setPositiveButton(firstButton, (d, w) -> {
                    // A click with no listener set does nothing, and AlertDialog still closes the
                    // dialog.
                    if (listener != null) listener.firstButtonClick();
                })
                .setNegativeButton(secondButton, (d, w) -> {
                    if (listener != null) listener.secondButtonClick();
                })
                .create();
        // Shown from the constructor, so the activity must be able to show a dialog at that
        // moment.
        dialog.show();
    }

    public void setOnPopupWindowClickListener(OnPopupWindowClickListener listener) {
        // Can be replaced at any time; the next click uses the newest listener.
        this.listener = listener;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
