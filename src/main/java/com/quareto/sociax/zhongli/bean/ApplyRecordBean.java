/*
 * Models a list reply of applications: the envelope's status and msg, a list of DataBean records,
 * and the nested user and avatar types. DataBean extends SociaxItem, so it can be the item type of
 * ListData and ListDataSource, and every nested type shown here is Serializable as well, so those
 * parts of a record can pass through Java serialization.
 */
package com.quareto.sociax.zhongli.bean;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

import java.util.List;

/** A page of funding applications as the server sends it: status, msg and the records. */
public class ApplyRecordBean {

    private int status;
    private String msg;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** One application: the picked use, amount and category, when it was made and by whom. */
    public static class DataBean extends SociaxItem {
        private int id;
        private long ctime;
        /**
         * The three picked choices are whole ApplyConfigBean objects, each with an id and a title,
         * not bare ids.
         */
        private ApplyConfigBean apply_used;
        private ApplyConfigBean apply_money;
        private ApplyConfigBean apply_cate;
        /**
         * Nothing here fills a field, so any part the reply leaves out stays at its Java default:
         * null for objects and strings, 0 for numbers.
         */
        private UserInfoBean user_info;

        public int getId() {
            return id;
        }

        public long getCtime() {
            return ctime;
        }

        public ApplyConfigBean getApply_used() {
            return apply_used;
        }

        public ApplyConfigBean getApply_money() {
            return apply_money;
        }

        public ApplyConfigBean getApply_cate() {
            return apply_cate;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }
    }

    /** The applicant. */
    public static class UserInfoBean implements java.io.Serializable {
        /**
         * Read-only like the record itself; getLeaguer and getAvatar return null when the reply
         * has no such object.
         */
        private int uid;
        private String uname;
        private String remark;
        private LeaguerBean leaguer;
        private AvatarBean avatar;

        public int getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public String getRemark() {
            return remark;
        }

        public LeaguerBean getLeaguer() {
            return leaguer;
        }

        public AvatarBean getAvatar() {
            return avatar;
        }
    }

    /**
     * Holds only avatar_middle, the one avatar field this bean keeps.
     */
    public static class AvatarBean implements java.io.Serializable {
        private String avatar_middle;

        public String getAvatar_middle() {
            return avatar_middle;
        }
    }
}
