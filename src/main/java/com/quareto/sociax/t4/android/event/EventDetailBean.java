/*
 * Immutable, serializable holder of an event's written details, so it can be put in an Intent or
 * Bundle. All three values are fixed in the constructor and only read back afterwards.
 */
package com.quareto.sociax.t4.android.event;

import java.io.Serializable;

/** An event's details as written: the text, the uploaded pictures' ids (comma-joined) and the video's id. */
public class EventDetailBean implements Serializable {

    private final String content;
    private final String attach;
    private final String video;

    public EventDetailBean(String content, String attach, String video) {
        this.content = content;
        this.attach = attach;
        this.video = video;
    }

    public String getContent() {
        return content;
    }

    public String getAttach() {
        return attach;
    }

    public String getVideo() {
        return video;
    }

    /**
     * Used for logging; null fields print as the word null.
     */
    @Override
    public String toString() {
        return "EventDetailBean{content='" + content + "', attach='" + attach + "', video='" + video + "'}";
    }
}
