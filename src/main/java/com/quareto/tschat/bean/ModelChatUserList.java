/*
 * A chat room with its partner or group fields and its newest message, Serializable for passing
 * between screens. Plain setters and getters, apart from isSingle.
 */
package com.quareto.tschat.bean;

import java.io.Serializable;

/**
 * A chat room: one-to-one (is_group 1, as ChatSessionBuilder marks a single partner; to_uid) or a
 * group (groupId, title), with its newest message.
 */
public class ModelChatUserList implements Serializable {
    private int room_id;
    /**
     * Used as a flag: 1 means a single partner, per isSingle.
     */
    private int is_group;
    private int to_uid;
    private String to_name;
    private String from_uface_url;
    private String title;
    private String groupId;
    /**
     * Stored apart from lastMessage, so the two texts can differ unless the code filling them
     * keeps them in step.
     */
    private String content;
    private ModelChatMessage lastMessage;

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getIs_group() {
        return is_group;
    }

    public void setIs_group(int is_group) {
        this.is_group = is_group;
    }

    /** One partner (is_group 1). */
    public boolean isSingle() {
        // Only exactly 1 counts; for example 0 or 2 both return false.
        return is_group == 1;
    }

    public int getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(int to_uid) {
        this.to_uid = to_uid;
    }

    public String getTo_name() {
        return to_name;
    }

    public void setTo_name(String to_name) {
        this.to_name = to_name;
    }

    public String getFrom_uface_url() {
        return from_uface_url;
    }

    public void setFrom_uface_url(String from_uface_url) {
        this.from_uface_url = from_uface_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /** The newest message's text. */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ModelChatMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(ModelChatMessage lastMessage) {
        this.lastMessage = lastMessage;
    }
}
