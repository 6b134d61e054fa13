/*
 * Wraps a MessageDialog that never gets a message, so that dialog shows an input line, and exposes
 * only show, dismiss and the two callbacks. Builder forwards the title and listeners to a
 * MessageDialog.Builder, and build() creates the dialog once. Each show() empties the input again.
 */
package com.quareto.sociax.t4.android.popup;

import android.content.Context;
import android.view.View;

/** A popup asking for one line of text: confirm hands it over, cancel closes. */
public class InputPopup {

    public interface OnConfirmListener {
        void onConfirm(String result);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    private final MessageDialog dialog;

    private InputPopup(MessageDialog dialog) {
        this.dialog = dialog;
    }

    public void show(View anchor, int x, int y, int gravity) {
        dialog.show(anchor, x, y, gravity);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public View getContentView() {
        return dialog.getContentView();
    }

    public static class Builder {
        private final MessageDialog.Builder builder;

        public Builder(Context context) {
            builder = new MessageDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        /**
         * Adapts the listener to MessageDialog's interface. The popup stays open after confirm
         * unless the listener dismisses it.
         */
        public Builder setOnConfirmListener(final OnConfirmListener listener) {
            builder.setOnInputConfirmListener(new MessageDialog.OnInputConfirmListener() {
                @Override
                public void onConfirm(String result) {
                    listener.onConfirm(result);
                }
            });
            return this;
        }

        /**
         * Setting a cancel listener replaces the default close-on-cancel, so this listener must
         * call dismiss() itself to close the popup.
         */
        public Builder setOnCancelListener(final OnCancelListener listener) {
            builder.setOnCancelListener(new MessageDialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    listener.onCancel();
                }
            });
            return this;
        }

        /**
         * No message is ever set on the inner builder, which is what makes MessageDialog build its
         * input line.
         */
        public InputPopup build() {
            return new InputPopup(builder.build());
        }
    }
}
