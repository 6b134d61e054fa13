package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.sociax.zhongli.bean.LeaguerBean;

import com.google.gson.Gson;

import org.json.JSONObject;

/** A user as the server describes one, with the login tokens of the current user. */
public class ModelUser extends SociaxItem {

    private int uid;
    private String userName;
    private String face;
    private String intro;
    private boolean tourists;
    private String token;
    private String secretToken;
    private String userSig;
    private int userIdentity;
    private int score;
    private String custno;
    private String custnme;
    private String scustname;
    private String ctatname;
    private VerifyDetails verified;

    public ModelUser() {
    }

    public ModelUser(JSONObject json) {
        uid = json.optInt("uid");
        userName = json.optString("uname");
        face = json.optString("avatar");
        intro = json.optString("intro");
        tourists = json.optInt("is_tourist") == 1;
        userSig = json.optString("user_sig", null);
        userIdentity = json.optInt("identity");
        score = json.optInt("score");
        JSONObject leaguer = json.optJSONObject("leaguer");
        if (leaguer != null) {
            custno = leaguer.optString("custno", null);
            custnme = leaguer.optString("custnme", null);
            scustname = leaguer.optString("scustname", null);
            ctatname = leaguer.optString("ctatname", null);
        }
        JSONObject verify = json.optJSONObject("verified");
        verified = verify == null ? null : new Gson().fromJson(verify.toString(), VerifyDetails.class);
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    @Override
    public String getUserface() {
        return face;
    }

    public String getIntro() {
        return intro;
    }

    public boolean isTourists() {
        return tourists;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecretToken() {
        return secretToken;
    }

    public void setSecretToken(String secretToken) {
        this.secretToken = secretToken;
    }

    /** The IM signature, known only for the logged-in user. */
    public String getUserSig() {
        return userSig;
    }

    /** The user's identity; 4 is a customer group's member, who gets the group's notices. */
    public int getUserIdentity() {
        return userIdentity;
    }

    /** The customer group the user belongs to (custno empty for none). */
    public LeaguerBean getLeaguer() {
        LeaguerBean leaguer = new LeaguerBean();
        leaguer.setCustno(custno);
        leaguer.setCustnme(custnme);
        leaguer.setScustname(scustname);
        leaguer.setCtatname(ctatname);
        return leaguer;
    }

    /** The user's verification request; its state is -1 when there is none. */
    public VerifyDetails getVerified() {
        return verified;
    }

    /** The user's score, as the score screens show and spend it. */
    public ModelUserCredit getUserCredit() {
        return new ModelUserCredit(String.valueOf(score));
    }

    public void setScore(int score) {
        this.score = score;
    }
}
