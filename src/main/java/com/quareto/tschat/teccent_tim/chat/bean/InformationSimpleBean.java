/*
 * Serializable model of an information item shared into a chat as JSON text. isInfoMsgJson tells
 * such texts apart from ordinary chat text. The getters guard against missing fields: an unset
 * time reads as "0" and a null attachment list as an empty one.
 */
package com.quareto.tschat.teccent_tim.chat.bean;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An information item shared into a chat: sent as the JSON text of a message. */
public class InformationSimpleBean implements Serializable {
    private int id;
    private String subject;
    private String rtime;
    private List<String> attach = new ArrayList<>();
    private UserLvl lvl;

    /** True for the JSON text of a shared information item (an object with id and subject). */
    public static boolean isInfoMsgJson(String text) {
        // The prefix check turns away ordinary text before the JSON parser runs; leading spaces
        // are allowed.
        if (text == null || !text.trim().startsWith("{")) return false;
        try {
            JSONObject o = new JSONObject(text);
            // Example: {"id":3,"subject":"x"} gives true, while {"id":3} or a JSON array gives
            // false.
            return o.has("id") && o.has("subject");
        } catch (Exception e) {
            return false;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /** Seconds since 1970, as text. */
    public String getRtime() {
        return rtime == null || rtime.isEmpty() ? "0" : rtime;
    }

    public void setRtime(String rtime) {
        this.rtime = rtime;
    }

    public List<String> getAttach() {
        // A null list gives a fresh list, so anything added to it is not kept.
        return attach == null ? new ArrayList<>() : attach;
    }

    public void setAttach(List<String> attach) {
        this.attach = attach;
    }

    public UserLvl getLvl() {
        return lvl;
    }

    public void setLvl(UserLvl lvl) {
        this.lvl = lvl;
    }
}
