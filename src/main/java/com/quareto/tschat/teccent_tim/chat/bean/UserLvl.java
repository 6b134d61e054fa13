/*
 * Serializable pair of a numeric level and its display name with no rules of its own; it travels
 * inside InformationSimpleBean.
 */
package com.quareto.tschat.teccent_tim.chat.bean;

import java.io.Serializable;

/** A level (of a user, or the level an information item needs). */
public class UserLvl implements Serializable {
    private int lvl;
    private String name;

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
