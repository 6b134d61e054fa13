/*
 * Gson-mapped reply for the list of comments on the current user's items. Each DataBean holds the
 * comment's id, text and time, plus its author (UserBean, FaceBean) and the item it is on
 * (SourceBean, with MainBean and TagBean inside). Field names are the JSON keys, so they must stay
 * as they are. Missing keys leave fields null, or 0 for ints.
 */
package com.quareto.sociax.zhongli.notify.module;

import com.google.gson.annotations.SerializedName;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.sociax.zhongli.bean.LeaguerBean;

import java.util.List;

/** A page of the comments others left on the current user's items: {status, msg, data[]}. */
public class ZlcommentListBean {

    private int status;
    private String msg;
    /**
     * Null when the reply carries no data array.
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

    /** One comment: its text and time, who wrote it and the item it is on. */
    public static class DataBean extends SociaxItem {
        private int id;
        /**
         * The comment's own text, not the commented item's, which is in source.
         */
        private String content;
        private String ctime;
        private UserBean user;
        private SourceBean source;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getCtime() {
            return ctime;
        }

        public UserBean getUser() {
            return user;
        }

        public SourceBean getSource() {
            return source;
        }

        /** A user as the lists show one: names, avatar and, for workers' view, the leaguer. */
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

        public static class FaceBean {
            private String avatar_middle;

            public String getAvatar_middle() {
                return avatar_middle;
            }
        }

        /** The commented item: its id, its main part (when it is an information item) and tag. */
        public static class SourceBean {
            private int id;
            private String content;
            /**
             * Null when the item has no main part, so callers check before reading subject or
             * abstract.
             */
            private MainBean main;
            private TagBean tag;

            public int getId() {
                return id;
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
        }

        public static class MainBean {
            private String subject;
            private String content;
            /**
             * The JSON key "abstract" cannot be a Java field name, so the annotation ties it to
             * abstractX.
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

        /**
         * Carries only the tag's name.
         */
        public static class TagBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
