// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk;

import org.json.JSONObject;

public class TIMVideoElem extends TIMElem {
    private String videoPath = "";
    private String snapshotPath = "";
    private TIMVideo video = new TIMVideo();
    private TIMSnapshot snapshot = new TIMSnapshot();

    public TIMVideoElem() {
        type = TIMElemType.Video;
    }

    public void setVideoPath(String path) {
        videoPath = path == null ? "" : path;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setSnapshotPath(String path) {
        snapshotPath = path == null ? "" : path;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public void setVideo(TIMVideo video) {
        this.video = video;
    }

    public void setSnapshot(TIMSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    public TIMVideo getVideoInfo() {
        return video;
    }

    public TIMSnapshot getSnapshotInfo() {
        return snapshot;
    }

    @Override
    void prepare(TIMManager m) throws Exception {
        if (video.url.isEmpty() && !videoPath.isEmpty()) {
            JSONObject up = m.upload(videoPath);
            video.uuid = up.getString("uuid");
            video.url = up.getString("url");
        }
        if (snapshot.url.isEmpty() && !snapshotPath.isEmpty()) {
            JSONObject up = m.upload(snapshotPath);
            snapshot.uuid = up.getString("uuid");
            snapshot.url = up.getString("url");
        }
    }

    @Override
    JSONObject toJson() throws Exception {
        return new JSONObject().put("type", "Video")
                .put("video_uuid", video.uuid).put("video_url", video.url).put("duration", video.duration)
                .put("video_type", video.type)
                .put("snap_uuid", snapshot.uuid).put("snap_url", snapshot.url)
                .put("snap_width", snapshot.width).put("snap_height", snapshot.height).put("snap_type", snapshot.type);
    }

    @Override
    void read(JSONObject o) {
        video.uuid = o.optString("video_uuid");
        video.url = o.optString("video_url");
        video.duration = o.optLong("duration");
        video.type = o.optString("video_type");
        snapshot.uuid = o.optString("snap_uuid");
        snapshot.url = o.optString("snap_url");
        snapshot.width = o.optLong("snap_width");
        snapshot.height = o.optLong("snap_height");
        snapshot.type = o.optString("snap_type");
    }
}
