// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk;

import org.json.JSONObject;

public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];
    private String desc = "";

    public TIMCustomElem() {
        type = TIMElemType.Custom;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    JSONObject toJson() throws Exception {
        return new JSONObject().put("type", "Custom").put("data", new String(data, "UTF-8")).put("desc", desc);
    }

    @Override
    void read(JSONObject o) throws Exception {
        data = o.optString("data").getBytes("UTF-8");
        desc = o.optString("desc");
    }
}
