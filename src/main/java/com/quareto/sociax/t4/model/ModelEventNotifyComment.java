/*
 * Read-only event comment: no constructor takes values and there are no setters, so the ids and
 * ctime stay 0 and the texts stay null unless filled from outside. ctime is a long number, not
 * text.
 */
package com.quareto.sociax.t4.model;

/** One comment on an event: its id, author, text and time. */
public class ModelEventNotifyComment {

    private int comment_id;
    private int uid;
    private String uname;
    private String avatar;
    private String content;
    private long ctime;

    public int getComment_id() {
        return comment_id;
    }

    public int getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public long getCtime() {
        return ctime;
    }
}
