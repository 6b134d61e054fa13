/*
 * Read-only result of a login: uid, the oauth token and its secret, and user_sig; fields have
 * getters only, so they are filled when the reply is parsed.
 */
package com.quareto.sociax.zhongli.bean;

/** The server's reply to a login or a registration: the user and the login tokens. */
public class OauthBean {

    private int uid;
    private String oauth_token;
    private String oauth_token_secret;
    private String user_sig;

    public int getUid() {
        return uid;
    }

    public String getOauth_token() {
        return oauth_token;
    }

    public String getOauth_token_secret() {
        return oauth_token_secret;
    }

    public String getUser_sig() {
        return user_sig;
    }
}
