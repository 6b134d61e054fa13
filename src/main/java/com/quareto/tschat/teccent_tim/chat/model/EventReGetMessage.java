/*
 * Event for re-fetching messages; its single field is never set or read, so only the event's class
 * carries meaning.
 */
package com.quareto.tschat.teccent_tim.chat.model;

/**
 * 重新获取消息事件
 */

public class EventReGetMessage {

    private boolean mBoolean;

}
