/*
 * Callback for the two buttons of a two-button popup.
 */
package com.quareto.tschat.listener;

public interface OnPopupWindowClickListener {
    void firstButtonClick();

    void secondButtonClick();
}
