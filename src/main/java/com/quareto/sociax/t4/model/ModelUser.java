/*
 * Parses a user from a server JSON object into flat fields and small helper objects. These cover
 * the login tokens and IM signature, the leaguer's customer-group fields, verification details
 * read through Gson, tags grouped by type, the level, counts and groups. Tags live in a map of
 * three fixed type nodes that getTags creates on demand; setTags fills one node and getTagList
 * flattens it back. Getters that build objects, such as getLeaguer and getUserCredit, make a fresh
 * one on every call from the stored fields.
 */
package com.quareto.sociax.t4.model;

import com.quareto.sociax.modle.UserApprove;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.sociax.zhongli.bean.LeaguerBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quareto.sociax.zhongli.bean.TagBean;
import com.quareto.tschat.teccent_tim.chat.bean.UserLvl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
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
    /**
     * Null until getTags first runs; after that it always holds the three type nodes.
     */
    private Map<String, TagBean> tags;
    private int industry_tag_default_id;
    private boolean worker;
    private UserLvl userLvl;
    private String remark;
    private int followersCount;
    private int followedCount;
    private int weiboCount;
    private UserApprove userApprove;
    private String userPermissions;
    private List<UserGroup> group;
    private int cityId;
    private String location;

    public ModelUser() {
    }

    /**
     * Expects a non-null object; absent keys give 0, false, empty or null, as each line below
     * notes.
     */
    public ModelUser(JSONObject json) {
        uid = json.optInt("uid");
        userName = json.optString("uname");
        face = json.optString("avatar");
        intro = json.optString("intro");
        // True only when is_tourist is exactly 1.
        tourists = json.optInt("is_tourist") == 1;
        // The signature and both tokens default to null, not empty, when their keys are absent.
        userSig = json.optString("user_sig", null);
        token = json.optString("oauth_token", null);
        secretToken = json.optString("oauth_token_secret", null);
        userIdentity = json.optInt("identity");
        score = json.optInt("score");
        JSONObject leaguer = json.optJSONObject("leaguer");
        // Without a leaguer object, the four customer-group fields stay null.
        if (leaguer != null) {
            custno = leaguer.optString("custno", null);
            custnme = leaguer.optString("custnme", null);
            scustname = leaguer.optString("scustname", null);
            ctatname = leaguer.optString("ctatname", null);
        }
        JSONObject verify = json.optJSONObject("verified");
        // Gson maps the verified object onto VerifyDetails; when the JSON has no such object, the
        // field is null.
        verified = verify == null ? null : new Gson().fromJson(verify.toString(), VerifyDetails.class);
        JSONObject tagLists = json.optJSONObject("tags");
        if (tagLists != null) {
            // Each type's array is read as a TagBean list. A missing array reaches Gson as the
            // text "null", which gives null, so that type keeps its empty node.
            for (String type : new String[]{"job_tag", "industry_tag", "interest_tag"}) {
                List<TagBean> picked = new Gson().fromJson(String.valueOf(tagLists.optJSONArray(type)),
                        new TypeToken<List<TagBean>>() {}.getType());
                if (picked != null) {
                    // setTags calls getTags, which creates the map and its three nodes on first
                    // use.
                    setTags(type, picked);
                }
            }
        }
        industry_tag_default_id = json.optInt("industry_tag_default_id");
        // True only when is_worker is exactly 1.
        worker = json.optInt("is_worker") == 1;
        // Always set, so getUser_lvl never returns null for a JSON-built user; with no level
        // object, its name and lvl stay as UserLvl creates them.
        userLvl = new UserLvl();
        // "user_lvl" is preferred over "level".
        JSONObject level = json.optJSONObject("user_lvl") != null ? json.optJSONObject("user_lvl") : json.optJSONObject("level");
        if (level != null) {
            String name = level.optString("name");
            userLvl.setName(name);
            // An explicit lvl wins; otherwise the digits of the name are used. "Lv12" gives 12,
            // and a name without digits gives 0.
            userLvl.setLvl(level.has("lvl") ? level.optInt("lvl") : digits(name));
        }
        remark = json.optString("remark", "");
        followersCount = json.optInt("followers_count");
        followedCount = json.optInt("followed_count");
        weiboCount = json.optInt("weibo_count");
        // Each user_group entry adds both a UserGroup and its name to the approval list, so the
        // two keep the same order; a missing array leaves both empty.
        group = new ArrayList<>();
        ArrayList<String> approve = new ArrayList<>();
        JSONArray groups = json.optJSONArray("user_group");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject g = groups.optJSONObject(i);
            group.add(new UserGroup(g.optInt("user_group_id"), g.optString("user_group_name")));
            approve.add(g.optString("user_group_name"));
        }
        userApprove = new UserApprove(approve);
        // Like remark and location, this defaults to an empty string and is never null from JSON.
        userPermissions = json.optString("permissions", "");
        cityId = json.optInt("city_id");
        location = json.optString("location", "");
    }

    /** The id of the city the user lives in (0: not known) and its name. */
    public int getCityId() {
        return cityId;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Keeps only the digit characters of the text and reads them as one number; null or digitless
     * text gives 0.
     */
    private static int digits(String text) {
        String d = text == null ? "" : text.replaceAll("[^0-9]", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    /** A staff member (shares through the contacts picker rather than the user's own service group). */
    public boolean isWorker() {
        return worker;
    }

    /** The user's level (an information item above it may not be forwarded). */
    public UserLvl getUser_lvl() {
        return userLvl;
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
        // Builds a new bean on each call, so changes to it do not reach this user; its fields are
        // null when the JSON had no leaguer.
        LeaguerBean leaguer = new LeaguerBean();
        leaguer.setCustno(custno);
        leaguer.setCustnme(custnme);
        leaguer.setScustname(scustname);
        leaguer.setCtatname(ctatname);
        return leaguer;
    }

    /**
     * The picked tags by type (job_tag, industry_tag, interest_tag), each a node whose children are the
     * job tags, or for industry and interest the groups (by pid) holding the picked tags.
     */
    public Map<String, TagBean> getTags() {
        // Creates the map on the first call and adds an empty node for any of the three types
        // still missing, so get on those type names never returns null.
        if (tags == null) {
            tags = new HashMap<>();
        }
        for (String type : new String[]{"job_tag", "industry_tag", "interest_tag"}) {
            if (tags.get(type) == null) {
                TagBean node = new TagBean();
                node.setChild(new ArrayList<>());
                tags.put(type, node);
            }
        }
        return tags;
    }

    /** Sets the picked tags of one type (flat), grouping industry and interest tags by their pid. */
    public void setTags(String type, List<TagBean> picked) {
        // type must be job_tag, industry_tag or interest_tag, the only nodes that getTags
        // guarantees.
        TagBean node = getTags().get(type);
        // Replaces the old children, so a second call for the same type drops the earlier picks.
        node.setChild(new ArrayList<>());
        for (TagBean tag : picked) {
            if (type.equals("job_tag")) {
                node.getChild().add(tag);
                continue;
            }
            // Finds the group whose id equals the tag's pid and creates it when absent. Tags with
            // pid 3, 3 and 5 give group 3 with two tags and group 5 with one, in first-seen order.
            TagBean group = null;
            for (TagBean g : node.getChild()) {
                if (g.getId() == tag.getPid()) {
                    group = g;
                }
            }
            if (group == null) {
                group = new TagBean();
                group.setId(tag.getPid());
                group.setChild(new ArrayList<>());
                node.getChild().add(group);
            }
            group.getChild().add(tag);
        }
    }

    /** The picked tags of one type, flat (the leaves under the groups for industry and interest). */
    public List<TagBean> getTagList(String type) {
        List<TagBean> list = new ArrayList<>();
        // Job tags are copied as they are. For the other types, each group is replaced by its
        // children, and a node without a child list is added itself.
        for (TagBean t : getTags().get(type).getChild()) {
            if (type.equals("job_tag") || t.getChild() == null) {
                list.add(t);
            } else {
                list.addAll(t.getChild());
            }
        }
        return list;
    }

    /** The industry tag every user of the company keeps (0: none). */
    public int getIndustry_tag_default_id() {
        return industry_tag_default_id;
    }

    /** The user's verification request; its state is -1 when there is none. */
    public VerifyDetails getVerified() {
        return verified;
    }

    /** The user's score, as the score screens show and spend it. */
    public ModelUserCredit getUserCredit() {
        // Built from the current score on every call, so score 120 becomes "120"; setScore changes
        // what later calls return.
        return new ModelUserCredit(String.valueOf(score));
    }

    public void setScore(int score) {
        this.score = score;
    }

    /** The current user's private remark on this user ("" for none). */
    public String getRemark() {
        return remark;
    }

    /** How many users follow this one. */
    public int getFollowersCount() {
        return followersCount;
    }

    /** How many users this one follows. */
    public int getFollowedCount() {
        return followedCount;
    }

    public int getWeiboCount() {
        return weiboCount;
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
        // A JSON-built user always has a list; a user from the no-argument constructor gets a new
        // empty list on each call.
        return group == null ? new ArrayList<>() : group;
    }

    /**
     * A user group's id and name, fixed when it is constructed.
     */
    public static class UserGroup implements Serializable {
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

    /** A group badge a contact wears (the "group" list of a contact row). */
    public static class UserSign implements Serializable {
        private int user_group_id;
        private String user_group_name;
        private String user_group_icon;

        public int getUser_group_id() {
            return user_group_id;
        }

        public String getUser_group_name() {
            return user_group_name;
        }

        public String getUser_group_icon() {
            return user_group_icon;
        }
    }

}
