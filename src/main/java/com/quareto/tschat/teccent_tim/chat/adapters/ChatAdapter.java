/*
 * Holds the view references a chat row hands to Message subclasses. Message null-checks every
 * field here except the two bubble layouts.
 */
package com.quareto.tschat.teccent_tim.chat.adapters;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The row holder that Message.showMessage draws into (bubbles on both sides, status, system text). */
public class ChatAdapter {

    public static class ViewHolder {
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public View leftPanel;
        public View rightPanel;
        public ProgressBar sending;
        public View error;
        public TextView sender;
        public TextView systemMessage;
        public TextView rightDesc;
    }
}
