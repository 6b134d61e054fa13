/*
 * Builds a comment either from a server JSON object or field by field through setters, and can
 * copy itself so that two lists hold separate objects. The JSON constructor requires comment_id
 * and fills the author, text, time and like state, plus an optional nested user. Most fields have
 * setters, so a comment can change in place after it is built.
 */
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
    private int diggCount;
    /**
     * Starts at "0", so a comment from the no-argument constructor reads as not liked.
     */
    private String isDigg = "0";
    private ModelUser user;

    public ModelComment() {
    }

    public ModelComment(JSONObject json) throws DataInvalidException {
        // A null object, or one without comment_id, is refused; other missing keys just give empty
        // strings or 0.
        if (json == null || !json.has("comment_id")) {
            throw new DataInvalidException();
        }
        comment_id = json.optInt("comment_id");
        uid = json.optString("uid");
        uname = json.optString("uname");
        // "avatar" is preferred, and "uface" is read only when avatar is absent.
        uface = json.optString("avatar", json.optString("uface"));
        remark = json.optString("remark");
        content = json.optString("content");
        ctime = json.optString("ctime");
        to_uid = json.optInt("to_uid");
        diggCount = json.optInt("digg_count");
        // A missing is_digg gives "0", the same as the field's starting value.
        isDigg = json.optString("is_digg", "0");
        // replyCommentId is never read from JSON; it stays 0 until setReplyCommentId is called.
        JSONObject userJson = json.optJSONObject("user_info");
        if (userJson != null) {
            // Only an object under user_info creates a user; otherwise user stays null.
            user = new ModelUser(userJson);
        }
    }

    /** A separate comment with the same values (the lists change their copies apart). */
    public ModelComment copy() {
        ModelComment copy = new ModelComment();
        copy.comment_id = comment_id;
        copy.uid = uid;
        copy.uname = uname;
        copy.uface = uface;
        copy.remark = remark;
        copy.content = content;
        copy.ctime = ctime;
        copy.to_uid = to_uid;
        copy.replyCommentId = replyCommentId;
        copy.diggCount = diggCount;
        copy.isDigg = isDigg;
        // The user object is shared, not copied, so a change made through one comment's user shows
        // up in the other comment too.
        copy.user = user;
        return copy;
    }

    /** The author as a user (with the leaguer the lists show to workers); null when not sent. */
    public ModelUser getUser() {
        return user;
    }

    public void setUser(ModelUser user) {
        this.user = user;
    }

    public int getDiggCount() {
        return diggCount;
    }

    public void setDiggCount(int diggCount) {
        this.diggCount = diggCount;
    }

    /** "1" when the current user has liked the comment, else "0". */
    public String getIsDigg() {
        return isDigg;
    }

    public void setIsDigg(String isDigg) {
        this.isDigg = isDigg;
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
