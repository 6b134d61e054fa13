/*
 * Carries a user id and that user's new remark text, both fixed at construction and read back
 * through getters.
 */
package com.quareto.tschat.teccent_tim.chat.model;

/**
 * 更改备注事件
 */
public class EventUpdateRemark {

    private int userId;
    private String newRemark;

    public EventUpdateRemark(int userId, String newRemark){
        this.userId = userId;
        this.newRemark = newRemark;
    }

    public int getUserId() {
        return userId;
    }

    public String getNewRemark() {
        return newRemark;
    }
}
