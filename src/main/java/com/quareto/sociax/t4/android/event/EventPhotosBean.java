/*
 * Has no setters and no constructor arguments, so its private fields are only filled by
 * reflection-based deserialization matching the keys status, msg and data.
 */
package com.quareto.sociax.t4.android.event;

import java.util.List;

/** The server's answer to a picture upload: the stored pictures with their ids and addresses. */
public class EventPhotosBean {

    private int status;
    private String msg;
    /**
     * Null when the reply carries no data key.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String url;

        public int getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }
}
