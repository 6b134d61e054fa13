/*
 * Event signalling that a group info change has finished; its field is never set or read, so the
 * class alone is the signal.
 */
package com.quareto.tschat.teccent_tim.chat.model;

/**
 * 群信息修改完成事件
 */

public class EventUpdateGroupFinish {

    private boolean mBoolean;

}
