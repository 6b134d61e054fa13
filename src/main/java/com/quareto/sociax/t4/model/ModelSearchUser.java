/*
 * Holds one user row for people lists, either built from server JSON or left empty for a contact
 * filled field by field. The JSON constructor requires a uid and fills the name, remark, avatar,
 * intro, following state, phone and privacy. It also turns an optional user_group array of names
 * into a UserApprove. Setters cover the name, remark, following state and phone.
 */
package com.quareto.sociax.t4.model;

import com.quareto.sociax.modle.UserApprove;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A user in a people list (search, city, tag, recommended) or an address-book contact: following
 * is "1"/"0" for a registered user and null for a contact not on the server (uid 0).
 */
public class ModelSearchUser extends SociaxItem {

    private int uid;
    private String uname;
    private String remark;
    private String userface;
    private String intro;
    private String following;
    private String phone;
    private int space_privacy;
    private UserApprove userApprove;

    public ModelSearchUser() {
    }

    public ModelSearchUser(JSONObject json) throws JSONException {
        // Unlike the opt calls below, getInt throws JSONException when uid is missing or not a
        // number, so such a row is not built.
        uid = json.getInt("uid");
        uname = json.optString("uname");
        remark = json.optString("remark");
        userface = json.optString("avatar");
        intro = json.optString("intro");
        // Defaults to "0" when the key is missing.
        following = json.optString("following", "0");
        // Null, not empty, when phone is absent.
        phone = json.optString("phone", null);
        space_privacy = json.optInt("space_privacy");
        // Without a user_group array, userApprove stays null; each array entry is read as one
        // group name.
        JSONArray groups = json.optJSONArray("user_group");
        if (groups != null) {
            ArrayList<String> names = new ArrayList<>();
            for (int i = 0; i < groups.length(); i++) names.add(groups.getString(i));
            userApprove = new UserApprove(names);
        }
    }

    /**
     * Returns the same value as getUid.
     */
    public int getId() {
        return uid;
    }

    public int getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String getUserface() {
        return userface;
    }

    public String getIntro() {
        return intro;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSpace_privacy() {
        return space_privacy;
    }

    public UserApprove getUserApprove() {
        return userApprove;
    }
}
