/*
 * Serializable pair of a category id and a name; the no-argument constructor leaves cid 0 and name
 * null.
 */
package com.quareto.sociax.t4.model;

import java.io.Serializable;

/** An event category: its id and name. */
public class EventCiModel implements Serializable {

    private int cid;
    private String name;

    public EventCiModel() {
    }

    public EventCiModel(int cid, String name) {
        this.cid = cid;
        this.name = name;
    }

    public int getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }
}
