// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk;

import org.json.JSONObject;

public class TIMFileElem extends TIMElem {
    private String path = "";
    private String fileName = "";
    private String uuid = "";
    private String url = "";
    private long fileSize;

    public TIMFileElem() {
        type = TIMElemType.File;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName == null ? "" : fileName;
    }

    public String getUuid() {
        return uuid;
    }

    /** Bytes. */
    public long getFileSize() {
        return fileSize;
    }

    /** Downloads the file into the file at path. */
    public void getToFile(String path, TIMCallBack callback) {
        TIMManager.getInstance().download(url, path, callback);
    }

    @Override
    void prepare(TIMManager m) throws Exception {
        if (url.isEmpty() && !path.isEmpty()) {
            JSONObject up = m.upload(path);
            uuid = up.getString("uuid");
            url = up.getString("url");
            fileSize = up.optLong("size");
        }
    }

    @Override
    JSONObject toJson() throws Exception {
        return new JSONObject().put("type", "File").put("uuid", uuid).put("url", url).put("name", fileName).put("size", fileSize);
    }

    @Override
    void read(JSONObject o) {
        uuid = o.optString("uuid");
        url = o.optString("url");
        fileName = o.optString("name");
        fileSize = o.optLong("size");
    }
}
