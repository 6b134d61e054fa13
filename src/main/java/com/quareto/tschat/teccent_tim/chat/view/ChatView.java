/*
 * Callbacks a chat screen implements so its presenter can deliver single or loaded messages,
 * sending progress and results, toasts, and group dissolution or removal notices.
 */
package com.quareto.tschat.teccent_tim.chat.view;

import com.tencent.imsdk.TIMMessage;

import java.util.List;

public interface ChatView extends MvpView {

    void showMessage(TIMMessage message);

    void showMessage(List<TIMMessage> messageList, boolean notify);

    void showToast(String msg);

    void clearAllMessage();

    void updateView();

    void sending();

    void onSendMessageSuccess(TIMMessage message);

    void onSendMessageFail(int code, String desc, TIMMessage message);

    void destroyGroup(String tip);

    void kickedOutGroup(String tip);
}
