/*
 * Carries the type and identifier of a conversation whose list data changed; both are fixed at
 * construction and read through getters.
 */
package com.quareto.tschat.teccent_tim.chat.model;

import com.tencent.imsdk.TIMConversationType;

/**
 * 对话数据列表更新事件
 */
public class EventUpdateConversation{

    private TIMConversationType type;
    private String identify;

    public EventUpdateConversation(TIMConversationType type, String identify){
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
