/*
 * Carries a group and a list of industry tags as a SociaxItem with plain accessors; the nested
 * GroupBean holds a single int user group id and implements Serializable.
 */
package com.quareto.sociax.zhongli.bean;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

import java.io.Serializable;
import java.util.List;

public class CheckBean extends SociaxItem {

    private GroupBean group;
    private List<TagBean> industry_tag;

    public GroupBean getGroup() {
        return group;
    }


    public List<TagBean> getIndustry_tag() {
        return industry_tag;
    }

    public void setIndustry_tag(List<TagBean> industry_tag) {
        this.industry_tag = industry_tag;
    }

    public void setGroup(GroupBean group) {
        this.group = group;
    }

    /**
     * checkValid and getUserface return fixed values, false and null, whatever the fields hold.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }


    public static class GroupBean implements Serializable {

        private int user_group_id;

        public int getUser_group_id() {
            return user_group_id;
        }

        public void setUser_group_id(int user_group_id) {
            this.user_group_id = user_group_id;
        }
    }


}
