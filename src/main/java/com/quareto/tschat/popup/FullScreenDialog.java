/*
 * Dialog whose look comes entirely from the theme resource passed in.
 */
package com.quareto.tschat.popup;

import android.app.Dialog;
import android.content.Context;

/** A dialog in the given theme, sized to the screen by its user. */
public class FullScreenDialog extends Dialog {

    public FullScreenDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
