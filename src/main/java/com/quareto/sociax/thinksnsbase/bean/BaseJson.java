/*
 * Holds the common envelope of a server reply; the fields have getters only, so they are filled by
 * whatever builds the object from the reply.
 */
package com.quareto.sociax.thinksnsbase.bean;

/** The server's reply: status (1 for success), msg and the data. */
public class BaseJson<T> {

    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
