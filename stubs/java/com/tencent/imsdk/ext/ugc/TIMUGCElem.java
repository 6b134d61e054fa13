// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk.ext.ugc;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;

import org.json.JSONObject;

/** A short video published elsewhere, shown by its cover; only received, never sent by this app. */
public class TIMUGCElem extends TIMElem {
    private final TIMUGCCover cover = new TIMUGCCover();
    private final TIMUGCVideo video = new TIMUGCVideo();

    public TIMUGCElem() {
        type = TIMElemType.UGC;
    }

    public TIMUGCCover getCover() {
        return cover;
    }

    public TIMUGCVideo getVideo() {
        return video;
    }

    /** Takes the IM service's description (called by TIMElem). */
    public void readJson(JSONObject o) {
        cover.width = o.optLong("cover_width");
        cover.height = o.optLong("cover_height");
        cover.url = o.optString("cover_url");
        video.duration = o.optLong("duration");
        video.url = o.optString("video_url");
    }
}
