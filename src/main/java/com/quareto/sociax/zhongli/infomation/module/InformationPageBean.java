/*
 * Read-only wrapper around one detail reply; when the reply carries no data field, getData()
 * returns null, so status is checked first.
 */
package com.quareto.sociax.zhongli.infomation.module;

import java.io.Serializable;

/** A detail reply: status (1 shown, -1 no such item), the server's message and the item. */
public class InformationPageBean implements Serializable {

    private int status;
    private String msg;
    private InformationDetailBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public InformationDetailBean getData() {
        return data;
    }
}
