/*
 * A location message whose summary is a fixed tag. Its row shows the location element's
 * description as text, followed by the send status.
 */
package com.quareto.tschat.teccent_tim.chat.message;

import android.content.Context;
import android.widget.TextView;

import com.quareto.tschat.teccent_tim.chat.adapters.ChatAdapter;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMMessage;

/** A place. */
public class LocationMessage extends Message {

    public LocationMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public String getSummary() {
        String rev = getRevokeSummary();
        return rev != null ? rev : "[位置]";
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        // A revoked message stops here, with the revoke line shown instead of a bubble.
        if (checkRevoke(viewHolder)) return;
        TextView t = new TextView(context);
        // Element 0 must be a TIMLocationElem, or the cast throws.
        t.setText(((TIMLocationElem) message.getElement(0)).getDesc());
        getBubbleView(viewHolder).addView(t);
        showStatus(viewHolder);
    }

    @Override
    public void save(Context context) {
    }
}
