/*
 * Asks the SDK for the pending requests to join groups and hands them to the view. One call gives
 * the first pending entry and the unread count for a summary row; the other gives the whole list.
 * Both ask for the same list; on error the view is not called.
 */
package com.quareto.tschat.teccent_tim.chat.presenter;

import com.quareto.tschat.teccent_tim.chat.view.GroupManageMessageView;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupPendencyListGetSucc;

/** The requests to join the groups the user manages. */
public class GroupManagerPresenter {
    private final GroupManageMessageView view;

    public GroupManagerPresenter(GroupManageMessageView view) {
        this.view = view;
    }

    /** The newest request and the count of open ones, when there is any request. */
    public void getGroupManageLastMessage() {
        TIMGroupManagerExt.getInstance().getGroupPendencyList(new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMGroupPendencyListGetSucc succ) {
                // With no requests the view is not called, so it keeps whatever it showed before.
                if (!succ.getPendencies().isEmpty()) {
                    // The first entry of the list is the one passed as the latest request.
                    view.onGetGroupManageLastMessage(succ.getPendencies().get(0), succ.getUnreadCount());
                }
            }
        });
    }

    /** All the requests. */
    public void getGroupManageMessage() {
        TIMGroupManagerExt.getInstance().getGroupPendencyList(new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMGroupPendencyListGetSucc succ) {
                // The list is passed as given, even when it is empty.
                view.onGetGroupManageMessage(succ.getPendencies());
            }
        });
    }
}
