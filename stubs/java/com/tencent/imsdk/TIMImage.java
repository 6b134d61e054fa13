// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk;

/** One stored size of a sent picture. */
public class TIMImage {
    private final String uuid;
    private final String url;
    private final long size;
    private final long width;
    private final long height;

    TIMImage(String uuid, String url, long size, long width, long height) {
        this.uuid = uuid;
        this.url = url;
        this.size = size;
        this.width = width;
        this.height = height;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    /** Downloads the picture into the file at path. */
    public void getImage(String path, TIMCallBack callback) {
        TIMManager.getInstance().download(url, path, callback);
    }
}
