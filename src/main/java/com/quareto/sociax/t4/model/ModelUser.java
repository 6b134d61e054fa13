package com.quareto.sociax.t4.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quareto.sociax.modle.UserApprove;
import com.quareto.sociax.zhongli.bean.LeaguerBean;
import com.quareto.sociax.zhongli.bean.TagBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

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
    private UserLevel user_lvl;
    private Map<String, TagBean> tags;
    private String remark;
    private boolean worker;
    private int followersCount;
    private int followedCount;
    private int weiboCount;
    private int industry_tag_default_id;
    private int userIdentity;
    private UserApprove userApprove;
    private String userPermissions;
    private List<UserGroup> group;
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
        JSONObject level = json.optJSONObject("level");
        if (level != null) {
            user_lvl = new UserLevel(level.optString("name"));
        }
        JSONObject tagLists = json.optJSONObject("tags");
        if (tagLists != null) {
            tags = new HashMap<>();
            for (String type : new String[]{"job_tag", "industry_tag", "interest_tag"}) {
                List<TagBean> picked = new Gson().fromJson(String.valueOf(tagLists.optJSONArray(type)),
                        new TypeToken<List<TagBean>>() {}.getType());
                TagBean list = new TagBean();
                list.setChild(picked == null ? new ArrayList<>() : picked);
                if (type.equals("job_tag")) {
                    tags.put(type, list);
                } else {
                    // Industry and interest tags come in groups: the picked ones by their group (pid).
                    TagBean groups = new TagBean();
                    groups.setChild(new ArrayList<>());
                    for (TagBean tag : list.getChild()) {
                        TagBean group = null;
                        for (TagBean g : groups.getChild()) {
                            if (g.getId() == tag.getPid()) {
                                group = g;
                            }
                        }
                        if (group == null) {
                            group = new TagBean();
                            group.setId(tag.getPid());
                            group.setChild(new ArrayList<>());
                            groups.getChild().add(group);
                        }
                        group.getChild().add(tag);
                    }
                    tags.put(type, groups);
                }
            }
        }
        remark = json.optString("remark", "");
        worker = json.optInt("is_worker") == 1;
        followersCount = json.optInt("followers_count");
        followedCount = json.optInt("followed_count");
        weiboCount = json.optInt("weibo_count");
        industry_tag_default_id = json.optInt("industry_tag_default_id");
        group = new ArrayList<>();
        ArrayList<String> approve = new ArrayList<>();
        org.json.JSONArray groups = json.optJSONArray("user_group");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject g = groups.optJSONObject(i);
            group.add(new UserGroup(g.optInt("user_group_id"), g.optString("user_group_name")));
            approve.add(g.optString("user_group_name"));
        }
        userApprove = new UserApprove(approve);
        userPermissions = json.optString("permissions", "");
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

    /** The user's level (its name, e.g. "Lv3"), or null. */
    public UserLevel getUser_lvl() {
        return user_lvl;
    }

    /** The picked tags by type (job_tag, industry_tag, interest_tag); empty when unknown. */
    public Map<String, TagBean> getTags() {
        return tags == null ? new HashMap<>() : tags;
    }

    /** The current user's private remark on this user ("" for none). */
    public String getRemark() {
        return remark;
    }

    public boolean isWorker() {
        return worker;
    }

    /** How many users follow this one. */
    public int getFollowersCount() {
        return followersCount;
    }

    /** How many users this one follows. */
    public int getFollowedCount() {
        return followedCount;
    }

    /** The industry tag every user of the company keeps (0: none). */
    public int getIndustry_tag_default_id() {
        return industry_tag_default_id;
    }

    public int getWeiboCount() {
        return weiboCount;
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

    /** The names of the user's groups, as approvals. */
    public UserApprove getUserApprove() {
        return userApprove;
    }

    public String getUserPermissions() {
        return userPermissions;
    }

    /** The user's groups; the first is the main one. */
    public List<UserGroup> getGroup() {
        return group == null ? new ArrayList<>() : group;
    }

    public static class UserGroup implements java.io.Serializable {
        private final int user_group_id;
        private final String user_group_name;

        public UserGroup(int id, String name) {
            this.user_group_id = id;
            this.user_group_name = name;
        }

        public int getUser_group_id() {
            return user_group_id;
        }

        public String getUser_group_name() {
            return user_group_name;
        }
    }

    public static class UserLevel implements java.io.Serializable {
        private String name;

        public UserLevel(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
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
