package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

/** A gift of the score shop; the home's gift strip hands one holding only its id to the detail. */
public class ModelShopGift extends SociaxItem {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
