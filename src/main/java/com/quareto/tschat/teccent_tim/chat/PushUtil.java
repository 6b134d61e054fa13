/*
 * Shows system notifications for incoming IM messages while the app is in the background. On the
 * first getInstance, the singleton registers itself with TIMManager and starts a friend-list load,
 * so friend names can replace IM identifiers. Each batch in onNewMessages becomes
 * ModelChatUserList rooms, one per message, keyed by a hash of conversation type and peer. The
 * rooms go to NotificationHelper, whose provider supplies the icon, the group title and the intent
 * that opens ActivityChat. reset cancels all notifications and swaps in a fresh helper.
 */
package com.quareto.tschat.teccent_tim.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quareto.sociax.t4.android.chat.ActivityChat;
import com.quareto.sociax.thinksnsbase.base.BaseApplication;
import com.quareto.tschat.R;
import com.quareto.tschat.bean.ModelChatMessage;
import com.quareto.tschat.bean.ModelChatUserList;
import com.quareto.tschat.notification.NotificationHelper;
import com.quareto.tschat.teccent_tim.chat.bean.FriendProfile;
import com.quareto.tschat.teccent_tim.chat.bean.FriendshipInfo;
import com.quareto.tschat.teccent_tim.chat.bean.GroupInfo;
import com.quareto.tschat.teccent_tim.chat.message.CustomMessage;
import com.quareto.tschat.teccent_tim.chat.message.GroupTipMessage;
import com.quareto.tschat.teccent_tim.chat.message.Message;
import com.quareto.tschat.teccent_tim.chat.message.MessageFactory;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * New-message notifications: while none of the app's screens is in front, each message others
 * send is shown through NotificationHelper; tapping it opens that chat.
 */
public class PushUtil implements TIMMessageListener {
    private static PushUtil instance;
    private NotificationHelper helper;

    /**
     * Reads the login user from TimChatManager; with nobody logged in, the friend refresh runs for
     * uid 0.
     */
    private PushUtil() {
        helper = newHelper();
        FriendshipInfo.getInstance().refresh(TimChatManager.getLoginUser().getUid());
        TIMManager.getInstance().addMessageListener(this);
    }

    /**
     * Synchronized so two racing first calls can't build two instances that both register with
     * TIMManager.
     */
    public static synchronized PushUtil getInstance() {
        if (instance == null) instance = new PushUtil();
        return instance;
    }

    private static NotificationHelper newHelper() {
        NotificationHelper h = new NotificationHelper().init(MyApplication.getContext());
        h.setProvider(new NotificationHelper.NotificationProvider() {
            @Override
            public int getSmallIcon(ModelChatUserList list) {
                return R.drawable.ic_notify_message;
            }

            @Override
            public String getTitle(ModelChatUserList list) {
                return list.isSingle() ? null : list.getTitle();
            }

            @Override
            public String getDisplayedText(ModelChatUserList list) {
                return null;
            }

            @Override
            public String getLatestText(ModelChatUserList list, int fromUsers, int messageNum) {
                return null;
            }

            @Override
            public Intent getLaunchIntent(ModelChatUserList list) {
                // identify is the peer uid as text for one-to-one rooms, or the group id; type is
                // the matching conversation type. NEW_TASK is required because the activity is
                // started from the application context, not from an activity.
                return new Intent(MyApplication.getContext(), ActivityChat.class)
                        .putExtra("identify", list.isSingle() ? String.valueOf(list.getTo_uid()) : list.getGroupId())
                        .putExtra("type", list.isSingle() ? TIMConversationType.C2C : TIMConversationType.Group)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        });
        return h;
    }

    /** The room of a conversation in the notifications (one notification per conversation). */
    static int roomOf(TIMConversation c) {
        // Masking the sign bit keeps the id non-negative. The same type and peer always give the
        // same id, so later messages of one conversation map to the same room.
        return (c.getType() + "/" + c.getPeer()).hashCode() & 0x7fffffff;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // In the foreground nothing is notified. Returning false leaves the batch to any other
        // message listeners.
        if (BaseApplication.isForeGround) return false;
        // The friend load runs in the background, so this batch may still show raw identifiers.
        if (!FriendshipInfo.getInstance().isLoaded()) FriendshipInfo.getInstance().refresh(TimChatManager.getLoginUser().getUid());
        List<ModelChatUserList> rooms = new ArrayList<>();
        for (TIMMessage m : msgs) {
            Message msg = MessageFactory.getMessage(m);
            // A null from MessageFactory means a kind this code doesn't model. A CustomMessage
            // summary is empty when its desc is, so such messages give no notification.
            if (msg == null || m.isSelf() || msg instanceof GroupTipMessage
                    || (msg instanceof CustomMessage && msg.getSummary().isEmpty())) continue;
            TIMConversation c = m.getConversation();
            ModelChatUserList room = new ModelChatUserList();
            room.setRoom_id(roomOf(c));
            if (c.getType() == TIMConversationType.C2C) {
                room.setIs_group(1);
                // A peer identifier that is not a number gives uid 0.
                room.setTo_uid(Util.getUidByTimName(c.getPeer()));
            } else {
                room.setIs_group(0);
                room.setGroupId(c.getPeer());
                String name = GroupInfo.getInstance().getGroupName(c.getPeer());
                // GroupInfo answers "" for groups not loaded yet, so such rooms fall back to a
                // fixed title.
                room.setTitle(name.isEmpty() ? "群组会话" : name);
            }
            ModelChatMessage last = new ModelChatMessage();
            FriendProfile from = FriendshipInfo.getInstance().getProfile(m.getSender());
            // Falls back to the raw sender identifier when the sender is not a loaded friend.
            last.setFrom_uname(from != null ? from.getName() : m.getSender());
            last.setContent(msg.getSummary());
            room.setLastMessage(last);
            room.setContent(msg.getSummary());
            rooms.add(room);
        }
        // Runs even when every message was skipped, with an empty list.
        helper.notifyNewMessages(rooms);
        return false;
    }

    /** Clears the shown notifications and their counts (the user is looking at the messages). */
    public void reset() {
        NotificationManager nm = (NotificationManager) MyApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancelAll();
        // The new helper starts without whatever state the old one kept, and the provider is built
        // again with it.
        helper = newHelper();
        if (!FriendshipInfo.getInstance().isLoaded()) FriendshipInfo.getInstance().refresh(TimChatManager.getLoginUser().getUid());
    }
}
