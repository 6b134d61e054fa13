/*
 * Carries one verification application. The applicant's entries and chosen type are written
 * through setters, while the state and group name have only getters and keep whatever the object
 * was built with. Because the class is Serializable, every object it holds must be serializable
 * too.
 */
package com.quareto.sociax.t4.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A verification request: its state (-1 none, 0 checking, 1 passed, 2 refused), the type
 * (usergroup_id, 6 being an organisation), the sub-category and what the applicant filled in.
 */
public class VerifyDetails implements Serializable {

    /**
     * -1 is the starting value, so an object that never received a state reads as having no
     * request.
     */
    private int verified = -1;
    private int usergroup_id;
    private String user_group_name;
    private VerifyModel user_verified_category;
    private String company;
    private String realname;
    private String idcard;
    private String phone;
    private String reason;
    private List<ModelAttach> attach_id;

    public VerifyDetails() {
    }

    public int getVerified() {
        return verified;
    }

    public int getUsergroup_id() {
        return usergroup_id;
    }

    public void setUsergroup_id(int usergroup_id) {
        this.usergroup_id = usergroup_id;
    }

    public String getUser_group_name() {
        return user_group_name;
    }

    public VerifyModel getUser_verified_category() {
        return user_verified_category;
    }

    public void setUser_verified_category(VerifyModel user_verified_category) {
        this.user_verified_category = user_verified_category;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /** The attached pictures; empty when there are none. */
    public List<ModelAttach> getAttach_id() {
        // The list is created on first read and stored, so items added to the returned list stay
        // with this object and callers never see null.
        if (attach_id == null) {
            attach_id = new ArrayList<>();
        }
        return attach_id;
    }
}
