/*
 * Wraps an IM message whose first element is a custom element and reports that element's
 * description as its summary. It draws nothing and saves nothing.
 */
package com.quareto.tschat.teccent_tim.chat.message;

import android.content.Context;

import com.quareto.tschat.teccent_tim.chat.adapters.ChatAdapter;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

/** An app-defined message; its summary is its description (empty ones, e.g. typing notes, are not listed). */
public class CustomMessage extends Message {

    public CustomMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public String getSummary() {
        // A revoked message reports its revoke line before anything else.
        String rev = getRevokeSummary();
        if (rev != null) return rev;
        // Element 0 must be a TIMCustomElem, or the cast throws ClassCastException. A null desc
        // becomes "".
        String desc = ((TIMCustomElem) message.getElement(0)).getDesc();
        return desc == null ? "" : desc;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
    }

    @Override
    public void save(Context context) {
    }
}
