/*
 * Gson-mapped reply for the list of likes on the current user's things. The outer object carries
 * status, msg and a list of DataBean. Each DataBean names the liker through UserBean and FaceBean,
 * and the liked thing through InformationBean, MainBean and TagBean. The private field names are
 * the JSON keys, so renaming one stops it from being filled. A key the reply lacks leaves its
 * field null, or 0 for an int.
 */
package com.quareto.sociax.zhongli.notify.module;

import com.google.gson.annotations.SerializedName;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.sociax.zhongli.bean.LeaguerBean;

import java.util.List;

/** A page of the likes others gave the current user's items and comments: {status, msg, data[]}. */
public class ZlDigListBean {

    private int status;
    private String msg;
    /**
     * Null when the reply has no data key, so callers must check before iterating.
     */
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

    /** One like: who gave it, when, and what was liked (an item, or a comment on one). */
    public static class DataBean extends SociaxItem {
        /**
         * Like the other fields, this is written only by the JSON mapping; the class has getters
         * and no setters.
         */
        private int id;
        private String ctime;
        private UserBean user;
        private InformationBean information;

        public int getId() {
            return id;
        }

        public String getCtime() {
            return ctime;
        }

        public UserBean getUser() {
            return user;
        }

        public InformationBean getInformation() {
            return information;
        }

        /**
         * Same shape as ZlcommentListBean's UserBean but a separate class, so the two are not
         * interchangeable.
         */
        public static class UserBean {
            private int uid;
            private String uname;
            private String remark;
            private LeaguerBean leaguer;
            private FaceBean face;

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

            public FaceBean getFace() {
                return face;
            }
        }

        /**
         * Only the middle-sized avatar is mapped; any other face keys in the reply are dropped.
         */
        public static class FaceBean {
            private String avatar_middle;

            public String getAvatar_middle() {
                return avatar_middle;
            }
        }

        /**
         * The liked thing: an item (main set, id its id) or a comment (main null, content the comment,
         * user_info its author, row_id the item it is on).
         */
        public static class InformationBean {
            private int id;
            /**
             * Read only for a liked comment, where it holds the id of the item the comment sits
             * on.
             */
            private int row_id;
            private String content;
            private MainBean main;
            private TagBean tag;
            /**
             * Filled for a liked comment with that comment's author, who is not the liker in user.
             */
            private UserBean user_info;

            public int getId() {
                return id;
            }

            public int getRow_id() {
                return row_id;
            }

            public String getContent() {
                return content;
            }

            public MainBean getMain() {
                return main;
            }

            public TagBean getTag() {
                return tag;
            }

            public UserBean getUser_info() {
                return user_info;
            }
        }

        /**
         * Present only when the liked thing is an item; null for a comment, which is how the two
         * cases are told apart.
         */
        public static class MainBean {
            private String subject;
            private String content;
            /**
             * The JSON key "abstract" is a Java keyword, so the field takes another name and the
             * annotation maps the key to it.
             */
            @SerializedName("abstract")
            private String abstractX;

            public String getSubject() {
                return subject;
            }

            public String getContent() {
                return content;
            }

            public String getAbstractX() {
                return abstractX;
            }
        }

        public static class TagBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
