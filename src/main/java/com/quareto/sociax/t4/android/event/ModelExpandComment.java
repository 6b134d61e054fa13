/*
 * Parses the JSON comment array once, in the constructor, with Gson and keeps the result. A failed
 * parse is logged, and like a null result it becomes an empty list, so getCommentList never
 * returns null.
 */
package com.quareto.sociax.t4.android.event;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quareto.sociax.t4.model.ModelEventNotifyComment;

import java.util.ArrayList;
import java.util.List;

/** A page of an event's comments, read from the JSON array the server sends. */
public class ModelExpandComment {

    private final List<ModelEventNotifyComment> commentList;

    public ModelExpandComment(String json) {
        List<ModelEventNotifyComment> list = null;
        try {
            // The anonymous TypeToken subclass carries the generic List element type, which a
            // plain class literal would lose to erasure.
            list = new Gson().fromJson(json, new TypeToken<List<ModelEventNotifyComment>>() {
            }.getType());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Gson returns null for null or empty input, and this turns that into an empty list.
        commentList = list == null ? new ArrayList<ModelEventNotifyComment>() : list;
    }

    public List<ModelEventNotifyComment> getCommentList() {
        return commentList;
    }
}
