/*
 * The logged-in user's uid, name and face for the chat screens. The uid is fixed at construction,
 * while the name and face can be updated later.
 */
package com.quareto.tschat.bean;

/** The logged-in user as the chat part sees it. */
public class UserLogin {
    private final int uid;
    private String userName;
    private String userFace;

    public UserLogin(int uid, String userName, String userFace) {
        this.uid = uid;
        this.userName = userName;
        this.userFace = userFace;
    }

    /** The login as the Me tab gives it: also the tokens, group and worker flag (kept by the user's data). */
    public UserLogin(int uid, String userName, String token, String secretToken, String userFace,
                     Object userGroupId, boolean isWorker) {
        // Only uid, name and face are stored; the tokens, group and worker flag are not kept in
        // this object.
        this(uid, userName, userFace);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserFace(String userFace) {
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
