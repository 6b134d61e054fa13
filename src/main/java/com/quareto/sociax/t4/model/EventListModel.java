/*
 * Holds one page of events: getCount returns the count field and getData the list of DataBean
 * entries, each describing one event. Neither class assigns its own fields, so they stay 0 or null
 * unless filled from outside.
 */
package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

import java.util.List;

/** A page of events as the server sends it: the count and the events. */
public class EventListModel {

    private int count;
    private List<DataBean> data;

    public int getCount() {
        return count;
    }

    /**
     * Null when no list was set.
     */
    public List<DataBean> getData() {
        return data;
    }

    /** One event in a list: id, title, cover, times (seconds), place, category and the numbers. */
    public static class DataBean extends SociaxItem {
        private String eid;
        private String title;
        private String cover;
        private long sTime;
        private long eTime;
        private String city;
        private String address;
        private String cate;
        private String price;
        private int mainNumber;
        private int joinCount;

        public String getEid() {
            return eid;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public long getSTime() {
            return sTime;
        }

        public long getETime() {
            return eTime;
        }

        public String getCity() {
            return city;
        }

        public String getAddress() {
            return address;
        }

        public String getCate() {
            return cate;
        }

        public String getPrice() {
            return price;
        }

        public int getMainNumber() {
            return mainNumber;
        }

        public int getJoinCount() {
            return joinCount;
        }

        /**
         * Overrides SociaxItem's check: an event counts as valid only when its eid is present,
         * whatever its other fields hold.
         */
        @Override
        public boolean checkValid() {
            return eid != null;
        }
    }
}
