/*
 * Read-only holder of one attachment's URL; nothing here sets it.
 */
package com.quareto.tschat.teccent_tim.chat.bean;

/** An uploaded file on the site: its address. */
public class AttachBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
