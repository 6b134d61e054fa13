package com.quareto.tschat.bean;

/** The logged-in user as the chat part sees it. */
public class UserLogin {
    private final int uid;
    private final String userName;
    private final String userFace;

    public UserLogin(int uid, String userName, String userFace) {
        this.uid = uid;
        this.userName = userName;
        this.userFace = userFace;
    }

    public int getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserFace() {
        return userFace;
    }
}
