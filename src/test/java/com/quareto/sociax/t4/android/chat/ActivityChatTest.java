package com.quareto.sociax.t4.android.chat;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quareto.sociax.t4.android.Quareto;
import com.quareto.tschat.teccent_tim.chat.bean.NormalConversation;
import com.quareto.tschat.teccent_tim.chat.message.Message;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import chailease.news.R;
import stubserver.StubServer;

import static com.quareto.tschat.ChatTestSupport.login;
import static com.quareto.tschat.ChatTestSupport.sendAs;
import static com.quareto.tschat.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The chat screen: sending, arriving messages, drafts, revoking. */
@RunWith(RobolectricTestRunner.class)
public class ActivityChatTest {

    private ActivityController<ActivityChat> controller;
    private ActivityChat activity;
    private FragmentChatDetail list;

    @Before
    public void setUp() {
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
    }

    @After
    public void tearDown() {
        TIMManager.getInstance().logout(null);
    }

    private void open(String identify, TIMConversationType type, int expectedMessages) throws Exception {
        controller = Robolectric.buildActivity(ActivityChat.class, new Intent(Quareto.getContext(), ActivityChat.class)
                .putExtra("identify", identify).putExtra("type", type)).setup();
        activity = controller.get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_chat_list) != null);
        list = (FragmentChatDetail) activity.getSupportFragmentManager().findFragmentById(R.id.fl_chat_list);
        waitFor(() -> list.getMessages().size() == expectedMessages);
        assertEquals(expectedMessages, list.getMessages().size());
    }

    private Message last() {
        List<Message> m = list.getMessages();
        return m.get(m.size() - 1);
    }

    private String shown(int position, int id) {
        ListView lv = (ListView) list.getView().findViewById(R.id.listView);
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.et_chat_input)).setText(text);
    }

    @Test
    public void aSentTextShowsInTheChatAndInTheOthersConversation() throws Exception {
        login("lina", "123456");
        open("3", TIMConversationType.C2C, 1);
        assertEquals("李娜你好，想请教一个产品问题", shown(0, R.id.tv_chat_content));

        type("明天见");
        activity.findViewById(R.id.btn_chat_send).performClick();
        assertEquals(2, list.getMessages().size());
        waitFor(() -> last().getMessage().status() == TIMMessageStatus.SendSucc);
        assertEquals(TIMMessageStatus.SendSucc, last().getMessage().status());
        assertEquals("明天见", shown(1, R.id.tv_chat_content));
        assertEquals("", ((EditText) activity.findViewById(R.id.et_chat_input)).getText().toString());

        login("wangqiang", "654321");
        TIMConversation withLina = null;
        for (TIMConversation c : TIMManagerExt.getInstance().getConversationList()) {
            if (c.getPeer().equals("2")) withLina = c;
        }
        assertNotNull(withLina);
        assertEquals("明天见", ((TIMTextElem) new TIMConversationExt(withLina).getLastMsgs(1).get(0).getElement(0)).getText());
        assertEquals(1, new TIMConversationExt(withLina).getUnreadMessageNum());
    }

    @Test
    public void aMessageOthersSendArrivesWhileTheChatIsOpen() throws Exception {
        login("lina", "123456");
        open("1", TIMConversationType.C2C, 2);
        waitFor(() -> false); // the first poll learns where the history ends
        sendAs(1, "C2C", "2", "我到了");
        waitFor(() -> list.getMessages().size() == 3);
        assertEquals(3, list.getMessages().size());
        assertEquals("我到了", shown(2, R.id.tv_chat_content));
        assertTrue(!last().isSelf());
    }

    @Test
    public void anUnsentTextIsKeptAsTheDraftAndComesBack() throws Exception {
        login("lina", "123456");
        open("1", TIMConversationType.C2C, 2);
        type("还没写完");
        controller.pause().stop().destroy();
        TIMConversation c = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "1");
        assertTrue(new TIMConversationExt(c).hasDraft());
        NormalConversation row = new NormalConversation(c);
        assertEquals("[草稿]还没写完", row.getLastMessageSummary());

        open("1", TIMConversationType.C2C, 2);
        assertEquals("还没写完", ((EditText) activity.findViewById(R.id.et_chat_input)).getText().toString());
    }

    @Test
    public void aRevokedMessageShowsAsANote() throws Exception {
        login("lina", "123456");
        open("1", TIMConversationType.C2C, 2);
        type("发错了");
        activity.findViewById(R.id.btn_chat_send).performClick();
        waitFor(() -> last().getMessage().status() == TIMMessageStatus.SendSucc);
        activity.revoke(last());
        waitFor(() -> last().getMessage().status() == TIMMessageStatus.HasRevoked);
        assertEquals("你撤回了一条消息", shown(2, R.id.tv_chat_notify));
    }

    @Test
    public void aGroupChatShowsTheGroupsMessagesAndName() throws Exception {
        login("zhangwei", "123456");
        open("@TGS#1001", TIMConversationType.Group, 2);
        waitFor(() -> "融资租赁交流群".equals(((TextView) activity.getCustomTitle().getCenter()).getText().toString()));
        assertEquals("融资租赁交流群", ((TextView) activity.getCustomTitle().getCenter()).getText().toString());
        assertEquals("欢迎大家加入交流群", shown(0, R.id.tv_chat_content));
    }
}
