/*
 * Stands for a short-video message in chat summaries only: showMessage adds nothing to the bubble,
 * and the summary is the revoke summary or a fixed label.
 */
package com.quareto.tschat.teccent_tim.chat.message;

import android.content.Context;

import com.quareto.tschat.teccent_tim.chat.adapters.ChatAdapter;
import com.tencent.imsdk.TIMMessage;

/** A published short video (drawn by ChatDetailAdapter). */
public class UGCMessage extends Message {

    public UGCMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public String getSummary() {
        String rev = getRevokeSummary();
        // The revoke summary takes precedence; otherwise the fixed label stands for every such
        // video.
        return rev != null ? rev : "[视频]";
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
    }

    @Override
    public void save(Context context) {
    }
}
