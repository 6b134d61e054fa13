/*
 * Parses a server reply string into a status, a message and an optional created id; isSuccess
 * separates status 1 from every other status.
 */
package com.quareto.sociax.t4.model;

import org.json.JSONException;
import org.json.JSONObject;

/** The server's answer to an action: a status (1 is success) and a message. */
public class ModelBackMessage {

    private int status;
    private String msg;
    private String cid;

    public ModelBackMessage() {
    }

    /**
     * The data field may be an object holding cid or a bare value. {"data":{"cid":"42"}} and
     * {"data":"42"} both give cid "42", and a reply with no data gives null.
     */
    public ModelBackMessage(String json) {
        try {
            JSONObject object = new JSONObject(json);
            status = object.optInt("status");
            msg = object.optString("msg");
            cid = object.optJSONObject("data") == null ? object.optString("data", null)
                    : object.optJSONObject("data").optString("cid", null);
        } catch (JSONException | NullPointerException e) {
            status = 0;
            msg = "数据解析错误";
        }
    }

    /** The id of what the action made (a new comment's id), as the server sent it. */
    public String getCid() {
        return cid;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return status == 1;
    }
}
