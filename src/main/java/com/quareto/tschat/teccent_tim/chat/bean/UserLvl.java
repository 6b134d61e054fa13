package com.quareto.tschat.teccent_tim.chat.bean;

import java.io.Serializable;

/** A user's level: its number and its name. */
public class UserLvl implements Serializable {

    private int lvl;
    private String name;

    public int getLvl() {
        return lvl;
    }

    public String getName() {
        return name;
    }
}
