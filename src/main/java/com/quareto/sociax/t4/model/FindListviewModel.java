/*
 * Immutable card data set once in the constructor: a picture address, two text lines, an int id
 * and a count, all read back through getters.
 */
package com.quareto.sociax.t4.model;

/** One card of a home strip: picture, caption, a second line, the item's id and a count. */
public class FindListviewModel {

    private String imgUrl;
    private String tv_center;
    private String tv_bottom;
    private int id;
    private int count;

    /**
     * Arguments are stored as given; nulls are kept, not replaced.
     */
    public FindListviewModel(String imgUrl, String tv_center, String tv_bottom, int id, int count) {
        this.imgUrl = imgUrl;
        this.tv_center = tv_center;
        this.tv_bottom = tv_bottom;
        this.id = id;
        this.count = count;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTv_center() {
        return tv_center;
    }

    public String getTv_bottom() {
        return tv_bottom;
    }

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }
}
