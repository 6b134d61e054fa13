/*
 * Wraps a group's detail info and, when present, the current user's own membership info in that
 * group, and exposes them through ProfileSummary. Either constructor or setProfile fills the
 * wrapped state, and a name set through setModifyName takes precedence over the stored group name.
 */
package com.quareto.tschat.teccent_tim.chat.bean;

import android.content.Context;

import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.ext.group.TIMGroupBasicSelfInfo;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.quareto.tschat.R;

public class GroupProfile implements ProfileSummary {
    private TIMGroupDetailInfo profile;
    private TIMGroupBasicSelfInfo selfInfo;
    /**
     * Local name override. While it is null, getName falls back to the group name held in profile.
     */
    private String modifyName;

    public GroupProfile(TIMGroupCacheInfo info) {
        profile = info.getGroupInfo();
        selfInfo = info.getSelfInfo();
    }

    /**
     * Leaves selfInfo null, so getRole reports Normal and getMessagOpt ReceiveAndNotify for
     * profiles built this way.
     */
    public GroupProfile(TIMGroupDetailInfo profile) {
        this.profile = profile;
    }

    /**
     * 获取对应群组的id
     *
     * @return
     */
    @Override
    public String getIdentify() {
        return profile.getGroupId();
    }

    /**
     * Replaces both the detail and the self info from a newer cache entry. modifyName is left
     * untouched, so an existing override survives a refresh.
     */
    public void setProfile(TIMGroupCacheInfo info) {
        this.profile = info.getGroupInfo();
        this.selfInfo = info.getSelfInfo();
    }

    @Override
    public int getAvatarRes() {
        // A fixed local drawable that does not depend on the group's data.
        return R.drawable.ic_chat_group;
    }

    /**
     * 获取群头像地址
     *
     * @return
     */
    @Override
    public String getAvatarUrl() {
        return profile.getFaceUrl();
    }

    /**
     * 获取群名
     *
     * @return
     */
    @Override
    public String getName() {
        if (modifyName == null)
            return profile.getGroupName();
        else
            return modifyName;
    }

    public void setModifyName(String modifyName) {
        this.modifyName = modifyName;
    }

    /**
     * 获取群介绍
     *
     * @return
     */
    @Override
    public String getDescription() {
        // Always returns null, because the group introduction is not read from profile here.
        return null;
    }

    @Override
    public void onClick(Context context) {

    }

    /**
     * 获取自己在群里的角色
     *
     * @return
     */
    public TIMGroupMemberRoleType getRole() {
        return selfInfo == null ? TIMGroupMemberRoleType.Normal : selfInfo.getRole();
    }

    /**
     * 获取群消息提示设置
     *
     * @return
     */
    public TIMGroupReceiveMessageOpt getMessagOpt() {
        return selfInfo == null ? TIMGroupReceiveMessageOpt.ReceiveAndNotify : selfInfo.getRecvMsgOption();
    }


}
