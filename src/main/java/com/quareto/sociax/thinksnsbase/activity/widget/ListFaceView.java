/*
 * A grid of emoji buttons that write into an EditText. initSmileView must be called with the
 * target field before the panel shows anything, and calling it again rebuilds the grid for the new
 * field.
 */
package com.quareto.sociax.thinksnsbase.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

/** A panel of emoji; tapping one types it into the edit text at the cursor. */
public class ListFaceView extends GridLayout {

    /**
     * Each entry is one string of UTF-16 units inserted whole, so a surrogate pair or a
     * multi-character sequence is never split.
     */
    private static final String[] FACES = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE0E", "\uD83D\uDE22",
            "\uD83D\uDE21", "\uD83D\uDE2E", "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83C\uDF89", "\u2764\uFE0F"};

    public ListFaceView(Context context) {
        super(context);
    }

    public ListFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initSmileView(final EditText editText) {
        // Clearing first keeps repeat calls from doubling the buttons.
        removeAllViews();
        // Six columns over the twelve entries gives two rows.
        setColumnCount(6);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (final String face : FACES) {
            TextView view = new TextView(getContext());
            view.setText(face);
            view.setTextSize(24);
            view.setGravity(Gravity.CENTER);
            view.setPadding(pad, pad, pad, pad);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getSelectionStart is -1 when the field has no cursor, so the clamp sends the
                    // face to the start. When text is selected, the face goes before the selection
                    // and the selected text stays.
                    int start = Math.max(editText.getSelectionStart(), 0);
                    editText.getText().insert(start, face);
                }
            });
            addView(view);
        }
    }
}
