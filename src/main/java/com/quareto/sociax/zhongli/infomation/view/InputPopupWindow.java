/*
 * A popup window that hides the soft keyboard for its edit text when it is dismissed, and declares
 * listener types for confirm and text-input callbacks.
 */
package com.quareto.sociax.zhongli.infomation.view;

import android.app.Activity;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.quareto.sociax.unit.SociaxUIUtils;

public class InputPopupWindow extends PopupWindow {

    private Activity activity;
    private EditText editText;

    /** The activity and the edit text whose keyboard a dismiss hides. */
    public InputPopupWindow(Activity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void dismiss() {
        // Hiding the keyboard before the window closes means dismissing the popup also closes the
        // keyboard opened for its edit text.
        SociaxUIUtils.hideSoftKeyboard(activity, editText);
        super.dismiss();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnInputListener {
        void onInput(String text);
    }

}
