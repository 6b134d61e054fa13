package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

/** A comment. */
public class ModelComment extends SociaxItem {

    public ModelComment() {
    }
}
