/*
 * Carries an unread message count, fixed when the event is created.
 */
package com.quareto.tschat.teccent_tim.chat.model;

/**
 * 未读消息计数更新
 */
public class EventUpdateMessageCount {

    private int count;

    public EventUpdateMessageCount(int count){
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
