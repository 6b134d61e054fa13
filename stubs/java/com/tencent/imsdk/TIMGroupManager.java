// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** Leaves the group (its owner can't). */
    public void quitGroup(String groupId, TIMCallBack callback) {
        TIMManager.getInstance().async(() -> TIMManager.data(TIMManager.getInstance().call("group_quit", "group_id", groupId)), callback);
    }

    /** Dissolves the group (its owner only). */
    public void deleteGroup(String groupId, TIMCallBack callback) {
        TIMManager.getInstance().async(() -> TIMManager.data(TIMManager.getInstance().call("group_delete", "group_id", groupId)), callback);
    }
}
