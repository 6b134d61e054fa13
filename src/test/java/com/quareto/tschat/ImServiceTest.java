/*
 * Exercises messaging between users through the IM SDK classes backed by the stub server. One user
 * sends through a conversation; another logs in and finds it in the conversation list with an
 * unread count and history. Messages from outside arrive through ChatTestSupport.sendAs and reach
 * registered listeners. Conversations can be marked read, deleted, and brought back by new
 * traffic. The store is reset before each test and IM is logged out after it, so sessions and
 * seeded conversations don't carry over.
 */
package com.quareto.tschat;

import com.quareto.sociax.t4.android.Quareto;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.quareto.tschat.ChatTestSupport.login;
import static com.quareto.tschat.ChatTestSupport.sendAs;
import static com.quareto.tschat.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The IM service behind the Tencent IM stand-in: what one user sends reaches the other. */
@RunWith(RobolectricTestRunner.class)
public class ImServiceTest {

    @Before
    public void setUp() {
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
    }

    @After
    public void tearDown() {
        // Without this logout, the next test's IM session would start with this one's user still
        // logged in.
        TIMManager.getInstance().logout(null);
    }

    /**
     * Linear search of the current conversation list by peer id; it returns null when the peer is
     * absent, which the deletion test checks.
     */
    private static TIMConversation find(String peer) {
        for (TIMConversation c : TIMManagerExt.getInstance().getConversationList()) {
            if (c.getPeer().equals(peer)) return c;
        }
        return null;
    }

    private static String text(TIMMessage m) {
        // Reads only the first element and expects it to be text.
        return ((TIMTextElem) m.getElement(0)).getText();
    }

    @Test
    public void aTextSentByOneUserShowsInTheOthersConversation() throws Exception {
        login("lina", "123456");
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText("明天见");
        msg.addElement(elem);
        TIMMessage[] sent = {null};
        // The peer is uid 3, whose account logs in next to read the message.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "3").sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMMessage m) {
                sent[0] = m;
            }
        });
        waitFor(() -> sent[0] != null);
        // Beyond the callback firing, the message object that was sent must itself be marked as
        // sent.
        assertEquals(TIMMessageStatus.SendSucc, msg.status());

        // login logs the first account out before signing in, so this switches users.
        login("wangqiang", "654321");
        TIMConversation withLina = find("2");
        assertNotNull(withLina);
        // Exactly one unread message: the one just sent.
        assertEquals(1, new TIMConversationExt(withLina).getUnreadMessageNum());
        List<TIMMessage> got = new ArrayList<>();
        withLina.getMessage(20, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> list) {
                got.addAll(list);
            }
        });
        waitFor(() -> !got.isEmpty());
        // The new message comes first in the history, and a seeded earlier message from the same
        // peer follows it.
        assertEquals("明天见", text(got.get(0)));
        assertEquals("2", got.get(0).getSender());
        assertTrue(!got.get(0).isSelf());
        assertEquals("李娜你好，想请教一个产品问题", text(got.get(1)));
    }

    @Test
    public void aMessageFromAnotherUserReachesTheListenerAndCountsUnread() throws Exception {
        login("zhangwei", "123456");
        List<TIMMessage> heard = new ArrayList<>();
        TIMMessageListener listener = msgs -> heard.addAll(msgs);
        TIMManager.getInstance().addMessageListener(listener);
        try {
            int[] turns = {0};
            waitFor(() -> ++turns[0] > 5); // the first poll learns where the history ends
            sendAs(2, "C2C", "1", "在吗？");
            waitFor(() -> !heard.isEmpty());
            // Exactly one message reaches the listener, so history from before the first poll is
            // not replayed.
            assertEquals(1, heard.size());
            assertEquals("在吗？", text(heard.get(0)));
            TIMConversation c = heard.get(0).getConversation();
            assertEquals("2", c.getPeer());
            // A message that arrives this way also counts as unread in its conversation.
            assertEquals(1, new TIMConversationExt(c).getUnreadMessageNum());
        } finally {
            TIMManager.getInstance().removeMessageListener(listener);
        }
    }

    @Test
    public void readAndDeletedConversationsAndRefusals() throws Exception {
        login("zhangwei", "123456");
        TIMConversation group = find("@TGS#1001");
        // A seeded group conversation starts with one unread message.
        assertEquals(1, new TIMConversationExt(group).getUnreadMessageNum());
        boolean[] read = {false};
        new TIMConversationExt(group).setReadMessage(null, new com.tencent.imsdk.TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
                read[0] = true;
            }
        });
        waitFor(() -> read[0]);
        // Looked up again, so the count comes from the refreshed conversation list.
        assertEquals(0, new TIMConversationExt(find("@TGS#1001")).getUnreadMessageNum());

        // Deletion reports success at once, but the list only updates after the looper turns.
        assertTrue(TIMManagerExt.getInstance().deleteConversation(TIMConversationType.C2C, "2"));
        waitFor(() -> find("2") == null);
        assertNull(find("2"));
        sendAs(2, "C2C", "1", "还在吗");
        assertNotNull("a new message brings it back", find("2"));

        // a user outside a group can't write in it
        assertEquals(0, sendAs(3, "Group", "@TGS#1002", "hi").getInt("status"));
    }
}
