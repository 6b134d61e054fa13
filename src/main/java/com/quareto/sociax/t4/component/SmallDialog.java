/*
 * Builds a small untitled dialog in code, without a layout file: a white horizontal row holding a
 * spinner and a text label. It keeps the label so that setContent can change the text while the
 * dialog is showing. Touches outside the dialog do not close it.
 */
package com.quareto.sociax.t4.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small waiting dialog: a spinner and a line of text. */
public class SmallDialog extends Dialog {

    private final TextView content;

    public SmallDialog(Context context, String text) {
        super(context);
        // Must run before setContentView, because Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This is 16 dp in pixels. At density 2.0 it is 32 px, used around the row and as the gap
        // between the spinner and the text.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(new ProgressBar(context));
        content = new TextView(context);
        content.setTextColor(Color.BLACK);
        content.setPadding(pad, 0, 0, 0);
        content.setText(text);
        layout.addView(content);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    public void setContent(String text) {
        content.setText(text);
    }
}
