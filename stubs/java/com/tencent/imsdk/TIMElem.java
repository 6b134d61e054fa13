// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk;

import org.json.JSONObject;

/** One part of a message; sent to the IM service as a JSON object with a "type". */
public abstract class TIMElem {
    protected TIMElemType type = TIMElemType.Invalid;

    public TIMElemType getType() {
        return type;
    }

    /** Before sending: uploads the element's local files. */
    void prepare(TIMManager m) throws Exception {
    }

    JSONObject toJson() throws Exception {
        return new JSONObject().put("type", type.name());
    }

    /** After sending: takes the service's copy (uploaded file addresses). */
    void sent(JSONObject o) throws Exception {
    }

    static TIMElem fromJson(JSONObject o) throws Exception {
        TIMElem e;
        switch (o.optString("type")) {
            case "Text": e = new TIMTextElem(); break;
            case "Face": e = new TIMFaceElem(); break;
            case "Image": e = new TIMImageElem(); break;
            case "Sound": e = new TIMSoundElem(); break;
            case "File": e = new TIMFileElem(); break;
            case "Location": e = new TIMLocationElem(); break;
            case "Custom": e = new TIMCustomElem(); break;
            case "GroupTips": e = new TIMGroupTipsElem(); break;
            case "Video": e = new TIMVideoElem(); break;
            case "UGC": e = new com.tencent.imsdk.ext.ugc.TIMUGCElem(); break;
            default: return null;
        }
        e.read(o);
        return e;
    }

    void read(JSONObject o) throws Exception {
        if (this instanceof com.tencent.imsdk.ext.ugc.TIMUGCElem) {
            ((com.tencent.imsdk.ext.ugc.TIMUGCElem) this).readJson(o);
        }
    }

    static String str(JSONObject o, String key) {
        return o.isNull(key) ? null : o.optString(key, null);
    }
}
