/*
 * Carries the type and identifier of a conversation that was deleted; both are fixed at
 * construction and exposed through getters.
 */
package com.quareto.tschat.teccent_tim.chat.model;

import com.tencent.imsdk.TIMConversationType;

/**
 * 对话删除事件
 */
public class EventClearConversation {

    private TIMConversationType type;
    private String identify;

    public EventClearConversation(TIMConversationType type, String identify){
        this.type = type;
        this.identify = identify;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getIdentify() {
        return identify;
    }
}
