// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk;

import org.json.JSONObject;

public class TIMTextElem extends TIMElem {
    private String text = "";

    public TIMTextElem() {
        type = TIMElemType.Text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    JSONObject toJson() throws Exception {
        return new JSONObject().put("type", "Text").put("text", text);
    }

    @Override
    void read(JSONObject o) {
        text = o.optString("text");
    }
}
