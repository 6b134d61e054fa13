/*
 * Parses one carousel ad from a JSON object into an id, a title, an image address and a link, all
 * read back through getters.
 */
package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

import org.json.JSONObject;

/** An ad of the home carousel: its picture, its title and the link it opens. */
public class ModelAds extends SociaxItem {

    private int id;
    private String title;
    private String imageUrl;
    private String url;

    /**
     * The org.json opt calls never throw on a missing key: id becomes 0 and the strings become
     * empty, so an ad without "image" has an empty picture address.
     */
    public ModelAds(JSONObject json) {
        id = json.optInt("id");
        title = json.optString("title");
        imageUrl = json.optString("image");
        url = json.optString("url");
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
