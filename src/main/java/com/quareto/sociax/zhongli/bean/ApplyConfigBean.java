/*
 * A read-only id and title pair; the fields have getters only, so they are filled when the object
 * is built from a reply.
 */
package com.quareto.sociax.zhongli.bean;

import java.io.Serializable;

/** One option of an application form's picker (use, amount or category): its id and title. */
public class ApplyConfigBean implements Serializable {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
