/*
 * Turns a group tips element into a one-line note and writes it into the row's system text.
 */
package com.quareto.tschat.teccent_tim.chat.message;

import android.content.Context;

import com.quareto.tschat.teccent_tim.chat.adapters.ChatAdapter;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMMessage;

/**
 * A note in a group's history. Joins and removals read "ID加入群" / "ID被踢出群" with the member's IM
 * identifier: the chat list and chat screen put the member's nickname in its place.
 */
public class GroupTipMessage extends Message {

    public GroupTipMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public String getSummary() {
        TIMGroupTipsElem e = (TIMGroupTipsElem) message.getElement(0);
        // Takes the first affected member when the tip lists any, otherwise the operator. So a
        // join with an empty user list names whoever performed it.
        String user = e.getUserList().isEmpty() ? e.getOpUser() : e.getUserList().get(0);
        switch (e.getTipsType()) {
            case Join:
                return user + "加入群";
            case Kick:
                return user + "被踢出群";
            case Quit:
                return user + "退出群";
            case ModifyGroupInfo:
                return "群资料已修改";
            // Any other tip kind gives an empty note.
            default:
                return "";
        }
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        if (viewHolder.systemMessage != null) viewHolder.systemMessage.setText(getSummary());
    }

    @Override
    public void save(Context context) {
    }
}
