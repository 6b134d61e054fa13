/*
 * Its private fields are filled only by reflection from the reply keys. status, msg and image_url
 * have no getters, and toString leaves out status and msg.
 */
package com.quareto.sociax.t4.android.event;

/** The server's answer to a video upload: the stored video's id and addresses. */
public class EventVideoBean {

    private int status;
    private String msg;
    private int video_id;
    private String video_url;
    private String image_url;

    public int getVideoId() {
        return video_id;
    }

    public String getVideoUrl() {
        return video_url;
    }

    @Override
    public String toString() {
        return "EventVideoBean{video_id=" + video_id + ", video_url='" + video_url + "', image_url='" + image_url + "'}";
    }
}
