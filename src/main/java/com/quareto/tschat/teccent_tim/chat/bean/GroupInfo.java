/*
 * Process-wide cache of the logged-in user's groups from the IM SDK's group assistant, grouped by
 * group type. refresh fills it with a blocking SDK call and records which login it belongs to.
 * When the IM login has changed, getGroups empties the map. find, getGroupName, getRole and
 * isInGroup all go through getGroups, so they answer as if there were no groups until the next
 * refresh. Every access to the map holds the instance lock.
 */
package com.quareto.tschat.teccent_tim.chat.bean;

import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.ext.group.TIMGroupAssistant;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The groups of the logged-in user, by group type ("Private", ...), as the IM service last told. */
public class GroupInfo {
    private static final GroupInfo instance = new GroupInfo();
    private final Map<String, List<GroupProfile>> groups = new HashMap<>();
    /** Whose groups they are (the IM identifier they were loaded for). */
    private String loadedFor = "";

    public static GroupInfo getInstance() {
        return instance;
    }

    public synchronized Map<String, List<GroupProfile>> getGroups() {
        // Returns the live map, so a caller holding it outside this lock sees later refreshes
        // change it. Once cleared here, the data is gone until refresh runs.
        if (!loadedFor.equals(TIMManager.getInstance().getLoginUser())) groups.clear();
        return groups;
    }

    /** Asks the IM service again; it waits for the answer, so call it off the main thread. */
    public void refresh() {
        String user = TIMManager.getInstance().getLoginUser();
        // The SDK call runs outside the lock so readers are not blocked while it waits. The result
        // is then applied in one locked step.
        List<TIMGroupCacheInfo> list = TIMGroupAssistant.getInstance().getGroups(null);
        synchronized (this) {
            loadedFor = user;
            groups.clear();
            for (TIMGroupCacheInfo info : list) {
                String type = info.getGroupInfo().getGroupType();
                // Example: two groups of type "Private" and one of type "Public" give two keys,
                // with lists of two and one.
                if (!groups.containsKey(type)) groups.put(type, new ArrayList<>());
                groups.get(type).add(new GroupProfile(info));
            }
        }
    }

    /**
     * Linear search over every type, and the first match wins. Calling the synchronized getGroups
     * from here is allowed because Java monitors are reentrant.
     */
    private synchronized GroupProfile find(String id) {
        for (List<GroupProfile> list : getGroups().values()) {
            for (GroupProfile p : list) if (p.getIdentify().equals(id)) return p;
        }
        return null;
    }

    /** The group's name, or "" when it is not one of the user's groups. */
    public String getGroupName(String id) {
        GroupProfile p = find(id);
        // A group whose profile has no name also gives "", the same as an unknown group.
        return p == null || p.getName() == null ? "" : p.getName();
    }

    public synchronized GroupProfile getGroupProfile(String type, String id) {
        List<GroupProfile> list = getGroups().get(type);
        if (list == null) return null;
        for (GroupProfile p : list) if (p.getIdentify().equals(id)) return p;
        return null;
    }

    /** The user's role in the group; NotMember when it is not one of the user's groups. */
    public TIMGroupMemberRoleType getRole(String id) {
        GroupProfile p = find(id);
        return p == null ? TIMGroupMemberRoleType.NotMember : p.getRole();
    }

    public boolean isInGroup(String id) {
        return find(id) != null;
    }

    public synchronized void clear() {
        groups.clear();
    }
}
