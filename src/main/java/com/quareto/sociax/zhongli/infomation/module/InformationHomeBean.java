/*
 * Gives read-only access to the home reply's tree: one notice and a list of sections, each section
 * holding tags and each tag a list of InformationDetailBean items. Nothing here fills a field, so
 * any part the reply leaves out stays null, or 0 for numbers, and callers check getInformation(),
 * getTags() and getList() before looping.
 */
package com.quareto.sociax.zhongli.infomation.module;

import java.io.Serializable;
import java.util.List;

/**
 * The home data as Gson reads it: the notice and the information sections (subscribe, today,
 * school, goods), each with its tags and each tag with its newest items.
 */
public class InformationHomeBean implements Serializable {

    private NoticeBean notice;
    private List<InformationBean> information;

    public NoticeBean getNotice() {
        return notice;
    }

    public List<InformationBean> getInformation() {
        return information;
    }

    /**
     * One notice: its id and text.
     */
    public static class NoticeBean implements Serializable {
        private int id;
        private String content;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }
    }

    public static class InformationBean implements Serializable {
        private int id;
        private String name;
        /**
         * Kept as the raw int from the reply; nothing here interprets its values.
         */
        private int show;
        private List<TagsBean> tags;
        private LeaguerBean leaguer;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getShow() {
            return show;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        public LeaguerBean getLeaguer() {
            return leaguer;
        }

        /**
         * A tag inside a section, carrying the newest items filed under it.
         */
        public static class TagsBean implements Serializable {
            private int id;
            private String name;
            private List<InformationDetailBean> list;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<InformationDetailBean> getList() {
                return list;
            }
        }

        /** The section's customer group; the home passes it to its sections as it is. */
        public static class LeaguerBean implements Serializable {
            /**
             * Only custno is kept; it is returned exactly as received.
             */
            private String custno;

            public String getCustno() {
                return custno;
            }
        }
    }
}
