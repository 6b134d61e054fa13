/*
 * Holds an information item's text parts and its attachment list, all read-only.
 */
package com.quareto.sociax.zhongli.infomation.module;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** The body of an information item: subject, abstract, content, time and attached pictures. */
public class InformationSubjectBean implements Serializable {

    private String subject;
    @SerializedName("abstract")
    private String abstractX;
    private String content;
    /**
     * Kept as text, which fits TimeHelper.friendlyTime's String parameter without conversion.
     */
    private String ctime;
    private List<String> attach;

    public String getSubject() {
        return subject;
    }

    public String getAbstractX() {
        return abstractX;
    }

    public String getContent() {
        return content;
    }

    public String getCtime() {
        return ctime;
    }

    public List<String> getAttach() {
        return attach;
    }
}
