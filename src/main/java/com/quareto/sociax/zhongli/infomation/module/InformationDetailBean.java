/*
 * A SociaxItem holding one information item's detail: its ids, content text, image, counters and
 * flags, plus the nested main subject, calendar entry, tag and user level. last_id, next_id and
 * last_tag_icon sit alongside the item's own id. Every field except tag has a getter and a setter;
 * tag can only be read. checkValid returns false and getUserface returns null.
 */
package com.quareto.sociax.zhongli.infomation.module;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.tschat.teccent_tim.chat.bean.UserLvl;

public class InformationDetailBean extends SociaxItem {

    private int tid;
    private String content;
    private int comment_count;
    /**
     * is_read and is_digg are ints rather than booleans, and their accessors pass any value
     * through unchanged, including values other than 0 and 1.
     */
    private int is_read;
    private int is_digg;
    private int id;
    private String big_image;
    /**
     * last_id and next_id have no relation to id enforced here; the setters accept any int,
     * including 0 or negatives.
     */
    private int last_id;
    private String last_tag_icon;
    private int next_id;
    private InformationSubjectBean main;
    /**
     * rtime is kept as a string, so no date parsing or format check happens in this class.
     */
    private String rtime;
    private int hits;
    private int status;
    private int digg_count;
    private UserLvl lvl;
    /**
     * tag reuses the nested TagsBean type from InformationHomeBean.InformationBean instead of a
     * type of its own.
     */
    private InformationHomeBean.InformationBean.TagsBean tag;
    /**
     * calendar holds a whole InformationCalenderBean with its date, formatted data and holiday
     * strings.
     */
    private InformationCalenderBean calendar;

    public InformationCalenderBean getCalendar() {
        return calendar;
    }

    public void setCalendar(InformationCalenderBean calendar) {
        this.calendar = calendar;
    }

    public String getBig_image() {
        return big_image;
    }

    public void setBig_image(String big_image) {
        this.big_image = big_image;
    }

    public String getLast_tag_icon() {
        return last_tag_icon;
    }

    public void setLast_tag_icon(String last_tag_icon) {
        this.last_tag_icon = last_tag_icon;
    }

    public int getLast_id() {
        return last_id;
    }

    public void setLast_id(int last_id) {
        this.last_id = last_id;
    }

    public int getNext_id() {
        return next_id;
    }

    public void setNext_id(int next_id) {
        this.next_id = next_id;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public int getIs_digg() {
        return is_digg;
    }

    public void setIs_digg(int is_digg) {
        this.is_digg = is_digg;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public InformationSubjectBean getMain() {
        return main;
    }

    public void setMain(InformationSubjectBean main) {
        this.main = main;
    }

    public String getRtime() {
        return rtime;
    }

    public void setRtime(String rtime) {
        this.rtime = rtime;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDigg_count() {
        return digg_count;
    }

    public void setDigg_count(int digg_count) {
        this.digg_count = digg_count;
    }

    public UserLvl getLvl() {
        return lvl;
    }

    public void setLvl(UserLvl lvl) {
        this.lvl = lvl;
    }

    /**
     * With no matching setter, this class offers no way to assign tag.
     */
    public InformationHomeBean.InformationBean.TagsBean getTag() {
        return tag;
    }


    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }

}
