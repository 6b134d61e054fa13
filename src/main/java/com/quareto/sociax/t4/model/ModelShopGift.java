/*
 * Holds one shop gift or gift record, either filled from a JSON object or left empty apart from an
 * id set later. Every field is read through a getter, and only the id can be changed afterwards.
 */
package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

import org.json.JSONObject;

/**
 * A gift of the score shop (id, name, image, the score it costs, how many are left, its
 * description); the home's gift strip hands one holding only its id to the detail. A user's gift
 * record also names who sent it (from_uname) or whom it went to (to_uname) and when (ctime).
 */
public class ModelShopGift extends SociaxItem {

    private String id;
    private String name;
    private String image;
    private int score;
    private int count;
    private String info;
    private String from_uname;
    private String to_uname;
    private long ctime;

    public ModelShopGift() {
    }

    public ModelShopGift(JSONObject json) {
        // id is kept as text; missing string keys give empty strings and missing numbers give 0.
        id = json.optString("id");
        name = json.optString("name");
        image = json.optString("image");
        score = json.optInt("score");
        count = json.optInt("count");
        info = json.optString("info");
        from_uname = json.optString("from_uname");
        to_uname = json.optString("to_uname");
        // ctime is read as a long and is 0 when absent.
        ctime = json.optLong("ctime");
    }

    public String getId() {
        return id;
    }

    /**
     * This is the only setter; on a gift built this way, the other fields keep their defaults of
     * null and 0.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getScore() {
        return score;
    }

    public int getCount() {
        return count;
    }

    public String getInfo() {
        return info;
    }

    public String getFrom_uname() {
        return from_uname;
    }

    public String getTo_uname() {
        return to_uname;
    }

    public long getCtime() {
        return ctime;
    }
}
