// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk;

/** The cover picture of a sent video. */
public class TIMSnapshot {
    String type = "";
    String uuid = "";
    String url = "";
    long width;
    long height;

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public String getUuid() {
        return uuid;
    }

    public void getImage(String path, TIMCallBack callback) {
        TIMManager.getInstance().download(url, path, callback);
    }
}
