/*
 * Adapts one IM SDK conversation, either a single chat or a group, for display in a conversation
 * row. Type and peer id are copied from the SDK object, and the row's summary and time come from
 * comparing the stored last message with any unsent draft. setNameAndIcon and setNormalNameAndIcon
 * fill a name view and a GroupIcon from the local group and friend caches. When the cache has
 * nothing, they fall back to asynchronous SDK lookups whose callbacks check the view's tag before
 * writing. Group member avatar URLs are kept in groupAvatars once fetched, and both binding
 * methods reuse them.
 */
package com.quareto.tschat.teccent_tim.chat.bean;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.quareto.tschat.R;
import com.quareto.tschat.teccent_tim.chat.message.Message;
import com.quareto.tschat.teccent_tim.chat.message.TextMessage;
import com.quareto.tschat.teccent_tim.chat.widget.GroupIcon;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

public class NormalConversation extends Conversation {
    private TIMConversation conversation;
    /**
     * Supplied from outside through setLastMessage. While it is null and no draft exists, the
     * summary is empty and the time is 0.
     */
    private Message lastMessage;
    /**
     * Face URLs of the group's members. It stays null until a fetch succeeds or setGroupAvatars is
     * called.
     */
    private List<String> groupAvatars;

    public NormalConversation(TIMConversation conversation) {
        super();

        this.conversation = conversation;
        // type and identify are inherited fields. type selects the group or single-chat branches,
        // and identify keys the cache lookups and the view tags.
        this.type = conversation.getType();
        this.identify = conversation.getPeer();
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    public List<String> getGroupAvatars() {
        return groupAvatars;
    }

    /**
     * 根据不同的会话类型返回对应图标
     *
     * @return
     */
    @Override
    public int getAvatar() {
        // Any conversation type other than C2C or Group yields 0, which means no resource.
        switch (type) {
            case C2C:
                return R.drawable.default_user;
            case Group:
                return R.drawable.ic_chat_group;
            default:
                return 0;
        }
    }

    public void setGroupAvatars(List<String> groupAvatars) {
        this.groupAvatars = groupAvatars;
    }

    @Override
    public String getLastMessageSummary() {
        //获取未发送草稿或者最新消息来编辑会话显示
        TIMConversationExt ext = new TIMConversationExt(conversation);
        // Requests a revoke-notification sync with no callback, then computes the summary at once
        // without waiting for the sync to finish.
        ext.syncMsgRevokedNotification(null);

        if (ext.hasDraft()) {
            TextMessage message = new TextMessage(ext.getDraft());
            // The newer of draft and last message wins, and on equal timestamps the message wins.
            // For example, a message at 1000 and a draft at 1200 give "[草稿]" plus the draft text,
            // while a draft at 900 gives the message summary.
            if (lastMessage != null && lastMessage.getMessage().timestamp() >= ext.getDraft().getTimestamp()) {
                return lastMessage.getSummary();
            } else {
                return "[草稿]" + message.getSummary();
            }
        } else {
            // With neither a draft nor a message, the summary is an empty string, not null.
            if (lastMessage == null)
                return "";
            else
                return lastMessage.getSummary();
        }
    }

    /**
     * 设置会话名字和头像
     *
     * @param textView
     * @param headIcon
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void setNameAndIcon(final TextView textView, final GroupIcon headIcon) {
        // The tag records which peer this view is bound to. The async callbacks compare it with
        // identify so a reused row is not filled with another peer's data. headIcon's
        // context must be an Activity, since every async branch casts it. isDestroyed needs API
        // 17.
        textView.setTag(identify);
        if (type == TIMConversationType.Group) {
            // equals is called on the result, so getGroupName must return a non-null string. An
            // empty name is replaced by the generic group label.
            name = GroupInfo.getInstance().getGroupName(identify);
            if (name.equals(""))
                name = "群组会话";
            textView.setText(name);
            // Without an icon view, only the name is set and no network request is made.
            if (headIcon == null) return;
            // 获取保存的群资料
            GroupProfile profile = GroupInfo.getInstance().getGroupProfile("Private", identify);
            // A stored group avatar URL is used directly. Otherwise the icon is built from member
            // avatars, which are kept in groupAvatars after the first successful fetch.
            if (profile == null || TextUtils.isEmpty(profile.getAvatarUrl())) {
                // 如果没有保存则转网络获取，在设置图片
                if (groupAvatars != null) {
                    headIcon.setIcons(groupAvatars.toArray());
                } else {
                    // Makes two chained requests: first the member list, then those members' user
                    // profiles. The face URLs from the profiles become the icon.
                    TIMGroupManagerExt.getInstance().getGroupMembers(getConversation().getPeer(), new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                        @Override
                        public void onError(int code, String desc) {
                            // 获取群组头像失败,设置默认图标
                            if (textView.getTag().equals(identify) && !((Activity) headIcon.getContext()).isDestroyed())
                                headIcon.setIcons(getAvatar());
                        }

                        @Override
                        public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                            // Member ids are collected into one list on an io scheduler, so the
                            // profile request below is issued from that thread.
                            Observable.from(timGroupMemberInfos)
                                    .subscribeOn(Schedulers.io())
                                    .map(TIMGroupMemberInfo::getUser)
                                    .toList().subscribe(list -> {
                                TIMFriendshipManager.getInstance().getUsersProfile(list, new TIMValueCallBack<List<TIMUserProfile>>() {
                                    @Override
                                    public void onError(int code, String desc) {
                                        if (textView.getTag().equals(identify) && !((Activity) headIcon.getContext()).isDestroyed())
                                            headIcon.setIcons(getAvatar());
                                    }

                                    @Override
                                    public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                                        // This branch checks only that the Activity is alive. The
                                        // URLs are therefore cached even when the row has been
                                        // rebound, and only the drawing step is guarded by the
                                        // tag.
                                        if (!((Activity) headIcon.getContext()).isDestroyed()) {
                                            //获取群成员头像，成功后缓存并设置
                                            Observable.from(timUserProfiles)
                                                    .map(TIMUserProfile::getFaceUrl).toList()
                                                    .subscribe(urls -> {
                                                        // Only kept when the Activity is still alive, and
                                                        // drawn only while the row still shows this
                                                        // conversation. Later binds, including
                                                        // setNormalNameAndIcon, then reuse these URLs
                                                        // without a request.
                                                        groupAvatars = urls;
                                                        if (textView.getTag().equals(identify))
                                                            headIcon.setIcons(urls.toArray());
                                                    });
                                        }
                                    }
                                });
                            });

                        }
                    });
                }
            } else headIcon.setIcons(profile.getAvatarUrl());
        } else {
            // 个人资料，先从缓存中获取
            FriendProfile profile = FriendshipInfo.getInstance().getProfile(identify);
            // A cached friend profile fills the row synchronously. A null avatar URL falls back to
            // the default user drawable.
            if (profile != null) {
                textView.setText(profile.getName());
                if (profile.getAvatarUrl() != null && headIcon != null)
                    headIcon.setIcons(profile.getAvatarUrl());
                else if (headIcon != null)
                    headIcon.setIcons(R.drawable.default_user);
            } else {
                // 没有则去网络获取
                TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(identify), new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {
                        // On failure, the raw peer id is shown as the name and the type's default
                        // drawable as the icon.
                        if (textView.getTag().equals(identify)) {
                            textView.setText(identify);
                            if (headIcon != null && !((Activity) headIcon.getContext()).isDestroyed())
                                headIcon.setIcons(getAvatar());
                        }
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                        if (textView.getTag().equals(identify)) {
                            // Only the first profile is read, matching the single id that was
                            // requested.
                            textView.setText(timUserProfiles.get(0).getNickName());
                            if (headIcon != null && !((Activity) headIcon.getContext()).isDestroyed())
                                headIcon.setIcons(timUserProfiles.get(0).getFaceUrl());
                        }
                    }
                });
            }
        }
    }

    /**
     * 设置会话名字和头像
     *
     * @param textView
     * @param headIcon
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void setNormalNameAndIcon(final TextView textView, final GroupIcon headIcon) {
        // Lighter variant of setNameAndIcon. For groups it never fetches, using the cached member
        // avatars or the default user drawable. For a cached friend it shows the default drawable
        // rather than the avatar URL. headIcon is used without a null check on the group and
        // cached-friend paths, so callers must pass one.
        textView.setTag(identify);
        if (type == TIMConversationType.Group) {
            name = GroupInfo.getInstance().getGroupName(identify);
            if (name.equals(""))
                name = "群组会话";
            textView.setText(name);
            if (groupAvatars != null)
                headIcon.setIcons(groupAvatars.toArray());
            else headIcon.setIcons(R.drawable.default_user);
        } else {
            // 个人资料，先从缓存中获取
            FriendProfile profile = FriendshipInfo.getInstance().getProfile(identify);
            if (profile != null) {
                textView.setText(profile.getName());
                headIcon.setIcons(R.drawable.default_user);
            } else {
                // 没有则去网络获取
                TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(identify), new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {
                        // Same tag check and fallback as in setNameAndIcon: the peer id becomes
                        // the name and the default drawable the icon.
                        if (textView.getTag().equals(identify)) {
                            textView.setText(identify);
                            if (headIcon != null && !((Activity) headIcon.getContext()).isDestroyed())
                                headIcon.setIcons(getAvatar());
                        }
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                        if (textView.getTag().equals(identify)) {
                            textView.setText(timUserProfiles.get(0).getNickName());
                            if (headIcon != null && !((Activity) headIcon.getContext()).isDestroyed())
                                headIcon.setIcons(timUserProfiles.get(0).getFaceUrl());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void navToDetail(Context context) {

    }

    /**
     * 返回当前会话未读数量
     *
     * @return
     */
    @Override
    public long getUnreadNum() {
        // Returns 0 for a missing conversation instead of querying the SDK.
        if (conversation == null)
            return 0;
        TIMConversationExt ext = new TIMConversationExt(conversation);
        return ext.getUnreadMessageNum();
    }

    /**
     * 返回当前会话管理者
     *
     * @return
     */
    @Override
    public TIMConversation getConversation() {
        return conversation;
    }

    /**
     * 设置会话全部为已读
     */
    @Override
    public void readAllMessage() {
        // Does nothing without a conversation. Otherwise it calls the SDK with two null arguments
        // and handles no result.
        if (conversation != null)
            new TIMConversationExt(conversation).setReadMessage(null, null);
    }


    public Message getLastMessage() {
        return lastMessage;
    }

    /**
     * 获取最后一的条消息时间
     *
     * @return
     */
    @Override
    public long getLastMessageTime() {
        //获取会话扩展实例
        TIMConversationExt ext = new TIMConversationExt(conversation);
        // Makes the same choice as getLastMessageSummary, so the shown time matches the shown
        // summary. For example, a draft at 1200 against a message at 1000 gives 1200, and a draft
        // at 900 gives 1000.
        if (ext.hasDraft()) {
            if (lastMessage != null && lastMessage.getMessage().timestamp() >= ext.getDraft().getTimestamp()) {
                return lastMessage.getMessage().timestamp();
            } else {
                return ext.getDraft().getTimestamp();
            }
        }
        // Returns 0 when neither a draft nor a message exists.
        if (lastMessage == null) {
            return 0;
        }
        return lastMessage.getMessage().timestamp();
    }

    /**
     * 返回会话类型
     *
     * @return
     */
    public TIMConversationType getType() {
        // Reads the type from the SDK object on each call, not from the type field copied in the
        // constructor.
        return conversation.getType();
    }
}
