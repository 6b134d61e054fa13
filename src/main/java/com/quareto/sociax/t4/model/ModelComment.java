package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.sociax.thinksnsbase.exception.DataInvalidException;

import org.json.JSONObject;

/** A comment on an information item: its author, text and the comment it replies to. */
public class ModelComment extends SociaxItem {

    private int comment_id;
    private String uid;
    private String uname;
    private String uface;
    private String remark;
    private String content;
    private String ctime;
    private int to_uid;
    private int replyCommentId;

    public ModelComment() {
    }

    public ModelComment(JSONObject json) throws DataInvalidException {
        if (json == null || !json.has("comment_id")) {
            throw new DataInvalidException();
        }
        comment_id = json.optInt("comment_id");
        uid = json.optString("uid");
        uname = json.optString("uname");
        uface = json.optString("avatar", json.optString("uface"));
        remark = json.optString("remark");
        content = json.optString("content");
        ctime = json.optString("ctime");
        to_uid = json.optInt("to_uid");
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUface() {
        return uface;
    }

    public void setUface(String uface) {
        this.uface = uface;
    }

    public String getRemark() {
        return remark;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public int getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(int to_uid) {
        this.to_uid = to_uid;
    }

    public int getReplyCommentId() {
        return replyCommentId;
    }

    public void setReplyCommentId(int replyCommentId) {
        this.replyCommentId = replyCommentId;
    }
}
