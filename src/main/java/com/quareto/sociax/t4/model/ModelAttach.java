/*
 * Serializable attachment record whose id can only be read and whose address can be replaced.
 */
package com.quareto.sociax.t4.model;

import java.io.Serializable;

/** An attached picture: its server id once uploaded, and its address (a URL or a local path). */
public class ModelAttach implements Serializable {

    private String attach_id;
    private String image_url;

    public ModelAttach() {
    }

    public String getAttach_id() {
        return attach_id;
    }

    public String getImage_url() {
        return image_url;
    }

    /**
     * Replaces only the address; attach_id keeps its value.
     */
    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
