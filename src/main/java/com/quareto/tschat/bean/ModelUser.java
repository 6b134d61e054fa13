/*
 * User holder for the chat screens, built from the site's user JSON or rebuilt from a Parcel. Two
 * instances are the same user when their uids match; equals and hashCode both rest on uid. That is
 * what lets FriendListAdapter find a friend in its selection.
 */
package com.quareto.tschat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A user in the chat part (friend, group member): uid, name, face, remark and group icons. */
public class ModelUser implements Entity, Parcelable {

    private int uid;
    private String userName;
    private String face;
    private String remark;
    /**
     * Initialised here, so every constructor leaves a non-null list; the Parcel constructor fills
     * this same list.
     */
    private List<String> userGroup = new ArrayList<>();

    public ModelUser() {
    }

    /** From the site's user JSON: uid, uname, avatar, remark, user_group (icon addresses). */
    public ModelUser(JSONObject json) {
        // The opt* calls do not throw when a key is missing, so a partial JSON object still builds
        // a user.
        uid = json.optInt("uid");
        userName = json.optString("uname");
        face = json.optString("avatar");
        remark = json.optString("remark");
        JSONArray groups = json.optJSONArray("user_group");
        // A missing user_group array leaves the list empty; entries are added in array order.
        for (int i = 0; groups != null && i < groups.length(); i++) userGroup.add(groups.optString(i));
    }

    protected ModelUser(Parcel in) {
        uid = in.readInt();
        userName = in.readString();
        face = in.readString();
        remark = in.readString();
        // Reads in exactly the order writeToParcel writes: uid, name, face, remark, groups.
        // Changing one side without the other scrambles the fields.
        in.readStringList(userGroup);
    }

    public static final Creator<ModelUser> CREATOR = new Creator<ModelUser>() {
        @Override
        public ModelUser createFromParcel(Parcel in) {
            return new ModelUser(in);
        }

        @Override
        public ModelUser[] newArray(int size) {
            return new ModelUser[size];
        }
    };

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    /** The face picture's address (the same as getFace). */
    public String getUserface() {
        return face;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getUser_group() {
        return userGroup;
    }

    @Override
    public boolean equals(Object o) {
        // Other fields are ignored, so two objects with uid 7 and different names are equal.
        return o instanceof ModelUser && ((ModelUser) o).uid == uid;
    }

    @Override
    public int hashCode() {
        // Matches equals, so hash-based collections also treat users as equal by uid.
        return uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(userName);
        dest.writeString(face);
        dest.writeString(remark);
        dest.writeStringList(userGroup);
    }
}
