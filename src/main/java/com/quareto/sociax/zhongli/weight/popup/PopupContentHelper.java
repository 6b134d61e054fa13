/*
 * Marks a popup's content view clickable so touches on it are consumed there.
 */
package com.quareto.sociax.zhongli.weight.popup;

import android.view.View;

/** Readies a popup's content view: it takes clicks, so taps inside don't fall through to the window behind. */
class PopupContentHelper {

    static void setup(View contentView) {
        // A null view is skipped silently.
        if (contentView != null) {
            contentView.setClickable(true);
        }
    }
}
