/*
 * Base of the conversation list rows. Subclasses supply the texts, icon, unread count and time,
 * while this class fixes ordering and identity. Sorting puts the latest last-message time first.
 * Two rows are equal when they share conversation type and identify, so a lookup in a list or set
 * finds the row again for the same chat.
 */
package com.quareto.tschat.teccent_tim.chat.bean;

import android.content.Context;
import android.widget.TextView;

import com.quareto.tschat.bean.Entity;
import com.quareto.tschat.teccent_tim.chat.widget.GroupIcon;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;

/** A row of the conversation list; the newest first when sorted. Equal when type and peer are. */
public abstract class Conversation implements Entity, Comparable<Conversation> {

    protected TIMConversationType type;
    protected String identify;
    protected String name;

    public String getIdentify() {
        return identify;
    }

    public String getName() {
        return name;
    }

    public abstract int getAvatar();

    public abstract String getLastMessageSummary();

    public abstract void setNameAndIcon(TextView textView, GroupIcon headIcon);

    public abstract void setNormalNameAndIcon(TextView textView, GroupIcon headIcon);

    public abstract void navToDetail(Context context);

    public abstract long getUnreadNum();

    public abstract TIMConversation getConversation();

    public abstract void readAllMessage();

    /** Seconds since 1970. */
    public abstract long getLastMessageTime();

    @Override
    public int compareTo(Conversation other) {
        // The arguments are swapped to sort descending: times 200 and 100 put the 200 row first.
        return Long.compare(other.getLastMessageTime(), getLastMessageTime());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Conversation)) return false;
        Conversation c = (Conversation) o;
        return type == c.type && identify != null && identify.equals(c.identify);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal rows hash alike.
        return (type + "/" + identify).hashCode();
    }
}
