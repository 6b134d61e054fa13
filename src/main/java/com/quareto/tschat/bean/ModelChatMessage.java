/*
 * Chat message holder, Serializable so it can travel in an Intent or Bundle.
 */
package com.quareto.tschat.bean;

import java.io.Serializable;

/** One message of a chat room as the notifications show it: who sent it (remark or name) and what. */
public class ModelChatMessage implements Serializable {
    /**
     * Nothing here chooses between the remark and from_uname; that is left to the caller.
     */
    private String remark;
    private String from_uname;
    private String content;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFrom_uname() {
        return from_uname;
    }

    public void setFrom_uname(String from_uname) {
        this.from_uname = from_uname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
