// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk;

/** The video file of a sent video. */
public class TIMVideo {
    String type = "";
    String uuid = "";
    String url = "";
    long duration;

    public void setType(String type) {
        this.type = type;
    }

    /** Seconds (the SDK's spelling). */
    public void setDuaration(long duration) {
        this.duration = duration;
    }

    public long getDuaration() {
        return duration;
    }

    public String getUuid() {
        return uuid;
    }

    public void getVideo(String path, TIMCallBack callback) {
        TIMManager.getInstance().download(url, path, callback);
    }
}
