// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk;

import org.json.JSONObject;

public class TIMSoundElem extends TIMElem {
    private String path = "";
    private String uuid = "";
    private String url = "";
    private long duration;
    private long dataSize;

    public TIMSoundElem() {
        type = TIMElemType.Sound;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getUuid() {
        return uuid;
    }

    public long getDataSize() {
        return dataSize;
    }

    /** Downloads the recording into the file at path. */
    public void getSoundToFile(String path, TIMCallBack callback) {
        TIMManager.getInstance().download(url, path, callback);
    }

    @Override
    void prepare(TIMManager m) throws Exception {
        if (url.isEmpty() && !path.isEmpty()) {
            JSONObject up = m.upload(path);
            uuid = up.getString("uuid");
            url = up.getString("url");
            dataSize = up.optLong("size");
        }
    }

    @Override
    JSONObject toJson() throws Exception {
        return new JSONObject().put("type", "Sound").put("uuid", uuid).put("url", url).put("duration", duration).put("size", dataSize);
    }

    @Override
    void read(JSONObject o) {
        uuid = o.optString("uuid");
        url = o.optString("url");
        duration = o.optLong("duration");
        dataSize = o.optLong("size");
    }
}
