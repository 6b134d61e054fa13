// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk;

import org.json.JSONObject;

public class TIMFaceElem extends TIMElem {
    private int index;
    private byte[] data;

    public TIMFaceElem() {
        type = TIMElemType.Face;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    JSONObject toJson() throws Exception {
        return new JSONObject().put("type", "Face").put("index", index)
                .put("data", data == null ? "" : new String(data, "UTF-8"));
    }

    @Override
    void read(JSONObject o) throws Exception {
        index = o.optInt("index");
        data = o.optString("data").getBytes("UTF-8");
    }
}
