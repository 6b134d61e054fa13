/*
 * Builds a popup from a Builder's settings. The constructor lays out the title, then either the
 * message text or an EditText, then two equal-width text buttons. It wraps them in a focusable
 * PopupWindow four fifths of the screen wide. The message and the input exclude each other: a
 * non-empty message leaves input null. The click and dismiss handlers read their listeners from
 * the builder at event time rather than copying them. So a listener set on the builder after
 * build() still reaches the built dialog.
 */
package com.quareto.sociax.t4.android.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small popup with a title, a message or an input line, and confirm/cancel buttons. With an
 * input, confirm hands the typed text to the input listener; without one, confirm calls it with "".
 */
public class MessageDialog {

    public interface OnInputConfirmListener {
        void onConfirm(String result);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    private final PopupWindow window;
    private final EditText input;

    private MessageDialog(final Builder b) {
        Context c = b.context;
        int pad = dp(c, 16);
        LinearLayout layout = new LinearLayout(c);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(c);
        title.setText(b.title);
        title.setTextSize(17);
        title.setTextColor(Color.BLACK);
        layout.addView(title);
        // A non-empty message wins, and the hint and inputType are then not used.
        if (!TextUtils.isEmpty(b.message)) {
            TextView message = new TextView(c);
            message.setText(b.message);
            message.setPadding(0, pad, 0, 0);
            layout.addView(message);
            input = null;
        } else {
            input = new EditText(c);
            input.setHint(b.hint);
            // An inputType of 0 keeps the EditText's default input type.
            if (b.inputType != 0) {
                input.setInputType(b.inputType);
            }
            layout.addView(input);
        }
        LinearLayout buttons = new LinearLayout(c);
        buttons.setPadding(0, pad, 0, 0);
        // A null or empty button text falls back to 取消 (cancel) and 确定 (OK).
        TextView negative = button(c, TextUtils.isEmpty(b.negativeText) ? "取消" : b.negativeText);
        TextView positive = button(c, TextUtils.isEmpty(b.positiveText) ? "确定" : b.positiveText);
        // Width 0 with weight 1 on both buttons splits the row evenly between them.
        buttons.addView(negative, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positive, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);

        // The width is four fifths of the screen in integer pixels, for example 1080 * 4 / 5 =
        // 864. The last argument makes the window focusable, which the EditText needs before it
        // can take typed text.
        window = new PopupWindow(layout, c.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // cancelable decides only whether a touch outside the popup closes it.
        window.setOutsideTouchable(b.cancelable);
        // Runs on every dismissal, whether from a button, an outside touch or dismiss().
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (b.dismissListener != null) {
                    b.dismissListener.onDismiss();
                }
            }
        });
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b.confirmListener != null) {
                    // Without an input the listener gets "". When a listener is set, the popup is
                    // not closed here.
                    b.confirmListener.onConfirm(input == null ? "" : input.getText().toString());
                } else {
                    dismiss();
                }
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b.cancelListener != null) {
                    b.cancelListener.onCancel();
                } else {
                    dismiss();
                }
            }
        });
    }

    private static TextView button(Context c, String text) {
        TextView view = new TextView(c);
        view.setText(text);
        view.setTextColor(0xff1e88e5);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dp(c, 8), 0, dp(c, 8));
        return view;
    }

    /**
     * Rounds dp to the nearest pixel: 8dp at density 2.625 is 21.0, plus 0.5 truncates to 21.
     */
    private static int dp(Context c, int v) {
        return (int) (v * c.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Shows the popup over the anchor's window; an input starts empty. */
    public void show(View anchor, int x, int y, int gravity) {
        // Clearing the input before each show means a reused popup never shows the previous entry.
        if (input != null) {
            input.setText("");
        }
        // x and y are offsets applied relative to the gravity inside the anchor's window.
        window.showAtLocation(anchor, gravity, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    /** The popup's view (its title, text or input, and buttons). */
    public View getContentView() {
        return window.getContentView();
    }

    public static class Builder {
        private final Context context;
        private String title, hint, message, positiveText, negativeText;
        private int inputType;
        /**
         * Defaults to true, so outside touches close the popup unless this is turned off.
         */
        private boolean cancelable = true;
        private OnInputConfirmListener confirmListener;
        private OnDismissListener dismissListener;
        private OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnInputConfirmListener(OnInputConfirmListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public MessageDialog build() {
            return new MessageDialog(this);
        }
    }
}
