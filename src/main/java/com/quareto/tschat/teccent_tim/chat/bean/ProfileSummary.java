package com.quareto.tschat.teccent_tim.chat.bean;

import android.content.Context;

/**
 * Shared by user and group profiles so one list can show either; GroupProfile returns no
 * description.
 */
public interface ProfileSummary {
    /**
     * 获取用户、群id
     * @return
     */
    String getIdentify();

    /**
     * 用户或者群聊头像
     * @return
     */
    int getAvatarRes();

    /**
     * 用户或者群聊头像url
     * @return
     */
    String getAvatarUrl();

    /**
     * 用户或者群聊昵称
     * @return
     */
    String getName();

    /**
     * 群描述
     * @return
     */
    String getDescription();

    /**
     * 查看用户或者群聊详情
     */
    void onClick(Context context);
}
