/*
 * A SociaxItem holding three strings, chinese_date, formatData and holiday, each with a plain
 * getter and setter; checkValid returns false and getUserface returns null.
 */
package com.quareto.sociax.zhongli.infomation.module;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

public class InformationCalenderBean extends SociaxItem {
    private String chinese_date;
    private String formatData;

    public String getHoliday() {
        return holiday;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    /**
     * It is declared after its accessors, but field order has no effect on how they read or write
     * it.
     */
    private String holiday;

    public String getChinese_date() {
        return chinese_date;
    }

    public void setChinese_date(String chinese_date) {
        this.chinese_date = chinese_date;
    }

    public String getFormatData() {
        return formatData;
    }

    public void setFormatData(String formatData) {
        this.formatData = formatData;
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
