/*
 * Reads unread counts from a JSON object into final ints once; nothing changes them afterwards.
 */
package com.quareto.sociax.t4.model;

import org.json.JSONObject;

import java.io.Serializable;

/** The user's unread counts: comments, likes given and got, system messages and applications. */
public class ModelNotification implements Serializable {

    private final int comment;
    private final int digg;
    private final int digged;
    private final int unreadSystemMessage;
    private final int apply;

    public ModelNotification(JSONObject json) {
        // optInt gives 0 for a missing key, so an absent count reads as nothing unread.
        comment = json.optInt("comment");
        digg = json.optInt("digg");
        digged = json.optInt("digged");
        unreadSystemMessage = json.optInt("unread_system_message");
        apply = json.optInt("apply");
    }

    public int getComment() {
        return comment;
    }

    public int getDigg() {
        return digg;
    }

    public int getDigged() {
        return digged;
    }

    /**
     * Returns the count read from the "unread_system_message" key.
     */
    public int getUnread_system_message() {
        return unreadSystemMessage;
    }

    public int getApply() {
        return apply;
    }
}
