/*
 * Receives a list of group detail records to show.
 */
package com.quareto.tschat.teccent_tim.chat.view;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.util.List;

public interface GroupInfoView {
    void showGroupInfo(List<TIMGroupDetailInfo> infoList);
}
