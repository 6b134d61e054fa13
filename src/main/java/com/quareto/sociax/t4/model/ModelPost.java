/*
 * Parses a post from JSON, including its comment array, into a Serializable object. The comments
 * are built with ModelComment in array order and kept in a final list that callers receive
 * directly.
 */
package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.exception.DataInvalidException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A post: its author, title, text, counts and (in its detail) its comments, oldest first. */
public class ModelPost implements Serializable {

    private int post_id;
    private int uid;
    private String uname;
    private String title;
    private String content;
    private String ctime;
    private int diggCount;
    private int commentCount;
    private final List<ModelComment> comments = new ArrayList<>();

    public ModelPost(JSONObject json) throws DataInvalidException {
        // A null object, or one without post_id, is refused.
        if (json == null || !json.has("post_id")) {
            throw new DataInvalidException();
        }
        post_id = json.optInt("post_id");
        uid = json.optInt("uid");
        uname = json.optString("uname");
        title = json.optString("title");
        content = json.optString("content");
        ctime = json.optString("ctime");
        diggCount = json.optInt("digg_count");
        // commentCount is the server's number; it is not derived from the parsed comments list.
        commentCount = json.optInt("comment_count");
        JSONArray list = json.optJSONArray("comments");
        // A missing comments array leaves the list empty. An entry that is not an object, or that
        // lacks comment_id, makes ModelComment throw, and then the whole post fails.
        for (int i = 0; list != null && i < list.length(); i++) {
            comments.add(new ModelComment(list.optJSONObject(i)));
        }
    }

    public int getPost_id() {
        return post_id;
    }

    public int getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCtime() {
        return ctime;
    }

    public int getDiggCount() {
        return diggCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Returns the live list, so a caller that adds or removes a comment changes this post.
     */
    public List<ModelComment> getComments() {
        return comments;
    }
}
