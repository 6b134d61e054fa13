// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk.ext.ugc;

public class TIMUGCVideo {
    long duration;
    String url = "";

    /** Milliseconds. */
    public long getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }
}
