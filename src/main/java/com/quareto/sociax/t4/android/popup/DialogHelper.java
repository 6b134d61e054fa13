package com.quareto.sociax.t4.android.popup;

import android.app.Dialog;
import android.content.Context;

/** A plain dialog of the given style; shown records that one was shown. */
public class DialogHelper extends Dialog {

    public static boolean shown;

    public DialogHelper(Context context, int themeResId) {
        super(context, themeResId);
    }
}
