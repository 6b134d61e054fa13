/*
 * A node in the tree of verification types: each type may hold sub-categories of the same class,
 * nested to any depth.
 */
package com.quareto.sociax.t4.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A verification type (or a sub-category of one) as the server lists it. */
public class VerifyModel implements Serializable {

    private String verify_id;
    private String title;
    private List<VerifyModel> child;

    public String getVerify_id() {
        return verify_id;
    }

    public String getTitle() {
        return title;
    }

    /** The sub-categories; empty when the type has none. */
    public List<VerifyModel> getChild() {
        // The list is created lazily and kept, so callers may add to it and never get null.
        if (child == null) {
            child = new ArrayList<>();
        }
        return child;
    }
}
