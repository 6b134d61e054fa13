/*
 * Builds and shows a plain message dialog in code. DialogBuilder collects a title, a message and
 * up to two buttons through chained setters. show() lays them out in a white vertical LinearLayout
 * inside a new DialogHelper with no title bar. Each button either forwards its click to its
 * listener with the matching DialogInterface constant, or only dismisses the dialog when no
 * listener was given. The builder keeps its settings, so every further show() opens another dialog
 * with the same content.
 */
package com.quareto.sociax.t4.android.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The app's dialog window, and a builder of message dialogs with up to two buttons. */
public class DialogHelper extends Dialog {

    /** Set when a list dialog has been shown. */
    public static boolean shown;

    /**
     * A theme of 0 lets Dialog use the context's default dialog theme.
     */
    public DialogHelper(Context context, int theme) {
        super(context, theme);
    }

    /** A title (optional), a message and OK/cancel buttons (android.R.id.button1/button2). */
    public static class DialogBuilder {
        private final Context context;
        private String title;
        /**
         * Text size in sp; 0 or less keeps the TextView's default size (see text()); the same rule
         * holds for messageSize.
         */
        private int titleSize;
        private String message;
        private int messageSize;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitle(String title, int textSizeSp) {
            this.title = title;
            this.titleSize = textSizeSp;
            return this;
        }

        public DialogBuilder setMessage(String message, int textSizeSp) {
            this.message = message;
            this.messageSize = textSizeSp;
            return this;
        }

        /**
         * A null text leaves this button out of the dialog; a null listener makes the button only
         * dismiss the dialog.
         */
        public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * requestWindowFeature must come before setContentView, because Dialog refuses window
         * features once content has been set.
         */
        public DialogHelper show() {
            final DialogHelper dialog = new DialogHelper(context, 0);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Turns 16dp into pixels, truncated: at density 2.625 this is 42.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            layout.setPadding(pad, pad, pad, pad);
            // Title and message are added only when non-empty, so a dialog can show its buttons
            // alone.
            if (!TextUtils.isEmpty(title)) {
                layout.addView(text(title, titleSize));
            }
            if (!TextUtils.isEmpty(message)) {
                layout.addView(text(message, messageSize));
            }
            LinearLayout buttons = new LinearLayout(context);
            // The buttons line up at the end, and the negative one is added first, so in a
            // left-to-right layout it sits left of the positive one.
            buttons.setGravity(Gravity.END);
            if (negativeText != null) {
                // The ids android.R.id.button2 and button1 are the ones AlertDialog uses for its
                // negative and positive buttons, so callers can find the buttons the same way.
                buttons.addView(button(dialog, android.R.id.button2, negativeText, negativeListener, BUTTON_NEGATIVE));
            }
            if (positiveText != null) {
                buttons.addView(button(dialog, android.R.id.button1, positiveText, positiveListener, BUTTON_POSITIVE));
            }
            layout.addView(buttons);
            dialog.setContentView(layout);
            dialog.show();
            return dialog;
        }

        private TextView text(String s, int sizeSp) {
            TextView view = new TextView(context);
            view.setTextColor(Color.BLACK);
            if (sizeSp > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            }
            view.setText(s);
            return view;
        }

        private Button button(final DialogHelper dialog, int id, String label,
                              final DialogInterface.OnClickListener listener, final int which) {
            Button button = new Button(context);
            button.setId(id);
            button.setText(label);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is set, the dialog stays open; the listener has to dismiss
                    // it if it should close.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }
    }
}
