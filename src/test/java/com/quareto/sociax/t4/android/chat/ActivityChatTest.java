/*
 * Robolectric tests drive the chat screen against a stub server whose store is reset before each
 * test, so every test starts from the same seeded conversations. Each test logs in through the
 * support helper and then opens a conversation with `open`. `open` waits for the message-list
 * fragment and for the expected number of history messages. The test then acts through views or
 * activity methods. It checks the fragment's message list, rows freshly bound by the adapter, or
 * the IM SDK's own conversation state. `tearDown` logs out so the next test's login starts without
 * a session.
 */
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
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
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

    /**
     * Kept so a test can drive the activity's lifecycle itself, as the draft test does with pause,
     * stop and destroy.
     */
    private ActivityController<ActivityChat> controller;
    /**
     * Set by `open`, or directly by a test that builds the activity with extra intent data, and
     * read by the helpers below.
     */
    private ActivityChat activity;
    /**
     * The fragment in `fl_chat_list`; `getMessages()` is its in-memory message list, which the
     * assertions compare against.
     */
    private FragmentChatDetail list;

    @Before
    public void setUp() {
        // Resetting the store undoes what earlier tests sent, invited or renamed, so history
        // counts such as 1 or 2 stay fixed. Clearing the current user makes every test's `login`
        // start from nobody.
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
    }

    @After
    public void tearDown() {
        // Passes no callback, so nothing waits for the logout to finish before the next test.
        TIMManager.getInstance().logout(null);
    }

    /**
     * `setup()` runs create, start and resume with the conversation id and type as extras. The
     * fragment is then waited for, because it can be attached after `setup()` returns. The history
     * is also waited for, because it loads asynchronously. The assertion after the wait makes the
     * count a hard check rather than a timeout.
     */
    private void open(String identify, TIMConversationType type, int expectedMessages) throws Exception {
        controller = Robolectric.buildActivity(ActivityChat.class, new Intent(Quareto.getContext(), ActivityChat.class)
                .putExtra("identify", identify).putExtra("type", type)).setup();
        activity = controller.get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_chat_list) != null);
        list = (FragmentChatDetail) activity.getSupportFragmentManager().findFragmentById(R.id.fl_chat_list);
        waitFor(() -> list.getMessages().size() == expectedMessages);
        assertEquals(expectedMessages, list.getMessages().size());
    }

    /**
     * Assumes at least one message, so it is used only after `open` has seen history or a send has
     * added a row.
     */
    private Message last() {
        List<Message> m = list.getMessages();
        return m.get(m.size() - 1);
    }

    /**
     * Binds a new row with a null convert view, so the text comes from the adapter's binding for
     * that position rather than from whatever child the ListView holds.
     */
    private String shown(int position, int id) {
        ListView lv = (ListView) list.getView().findViewById(R.id.listView);
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Sets the input directly without key events; the send button and the draft logic read
     * whatever text is there.
     */
    private void type(String text) {
        ((EditText) activity.findViewById(R.id.et_chat_input)).setText(text);
    }

    @Test
    public void aSentTextShowsInTheChatAndInTheOthersConversation() throws Exception {
        login("lina", "123456");
        // The logged-in user's chat with peer "3" opens with one history message at position 0.
        open("3", TIMConversationType.C2C, 1);
        assertEquals("李娜你好，想请教一个产品问题", shown(0, R.id.tv_chat_content));

        type("明天见");
        activity.findViewById(R.id.btn_chat_send).performClick();
        // Checked without waiting: the message joins the list as soon as send is clicked, and only
        // its status changes later.
        assertEquals(2, list.getMessages().size());
        waitFor(() -> last().getMessage().status() == TIMMessageStatus.SendSucc);
        assertEquals(TIMMessageStatus.SendSucc, last().getMessage().status());
        assertEquals("明天见", shown(1, R.id.tv_chat_content));
        // A successful send empties the input box.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_chat_input)).getText().toString());

        // Switches to the peer's account to check the message from the receiving side, where the
        // sender appears as peer "2".
        login("wangqiang", "654321");
        TIMConversation withLina = null;
        // Keeps the last conversation whose peer is "2"; a null result fails the next assertion.
        for (TIMConversation c : TIMManagerExt.getInstance().getConversationList()) {
            if (c.getPeer().equals("2")) withLina = c;
        }
        assertNotNull(withLina);
        assertEquals("明天见", ((TIMTextElem) new TIMConversationExt(withLina).getLastMsgs(1).get(0).getElement(0)).getText());
        // The receiver has not opened the chat, so this one message counts as unread.
        assertEquals(1, new TIMConversationExt(withLina).getUnreadMessageNum());
    }

    @Test
    public void aMessageOthersSendArrivesWhileTheChatIsOpen() throws Exception {
        login("lina", "123456");
        open("1", TIMConversationType.C2C, 2);
        waitFor(() -> false); // the first poll learns where the history ends
        // Sends as user 1 to the logged-in user 2, the peer of the open chat, so the message
        // arrives while the screen is showing.
        sendAs(1, "C2C", "2", "我到了");
        // The new message makes a third row after the two history messages, at position 2.
        waitFor(() -> list.getMessages().size() == 3);
        assertEquals(3, list.getMessages().size());
        assertEquals("我到了", shown(2, R.id.tv_chat_content));
        // An arriving message is not marked as the user's own.
        assertTrue(!last().isSelf());
    }

    @Test
    public void anUnsentTextIsKeptAsTheDraftAndComesBack() throws Exception {
        login("lina", "123456");
        open("1", TIMConversationType.C2C, 2);
        type("还没写完");
        // Destroying the activity with text still in the input is what stores the draft on the SDK
        // conversation, which is then read without the screen.
        controller.pause().stop().destroy();
        TIMConversation c = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "1");
        assertTrue(new TIMConversationExt(c).hasDraft());
        NormalConversation row = new NormalConversation(c);
        // The list summary puts a draft marker in front of the unsent text.
        assertEquals("[草稿]还没写完", row.getLastMessageSummary());

        // The draft is not a message, so the reopened chat still has two history messages, and the
        // draft text is put back into the input.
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
        // Revokes the just-sent message through the activity; the row waits for the SDK status to
        // become revoked.
        activity.revoke(last());
        waitFor(() -> last().getMessage().status() == TIMMessageStatus.HasRevoked);
        // A revoked message is bound as a notice in `tv_chat_notify` instead of as content.
        assertEquals("你撤回了一条消息", shown(2, R.id.tv_chat_notify));
    }

    @Test
    public void aGroupChatShowsTheGroupsMessagesAndName() throws Exception {
        login("zhangwei", "123456");
        open("@TGS#1001", TIMConversationType.Group, 2);
        // The title is filled in only after the group's details arrive, so the test waits for it
        // before asserting.
        waitFor(() -> "融资租赁交流群".equals(((TextView) activity.getCustomTitle().getCenter()).getText().toString()));
        assertEquals("融资租赁交流群", ((TextView) activity.getCustomTitle().getCenter()).getText().toString());
        assertEquals("欢迎大家加入交流群", shown(0, R.id.tv_chat_content));
    }

    @Test
    public void aNoteRowReusedForAnotherNoteKeepsThatNotesText() throws Exception {
        login("zhangwei", "123456");
        // 北京客户服务群's history: lina joins ("2加入群", shown with her nickname), then it is renamed
        // (the IM requests run in turn, so both are done before the chat loads its history)
        TIMGroupManagerExt.getInstance().inviteGroupMember("@TGS#1003", Collections.singletonList("2"), null);
        // Passes null callbacks, relying on the queued order the comment above describes.
        TIMGroupManagerExt.getInstance().modifyGroupInfo(new TIMGroupManagerExt.ModifyGroupInfoParam("@TGS#1003").setGroupName("北京客户群"), null);
        open("@TGS#1003", TIMConversationType.Group, 2);
        ListView lv = (ListView) list.getView().findViewById(R.id.listView);
        // Binds row 0, the join notice, whose nickname lookup is still pending.
        View reused = lv.getAdapter().getView(0, null, lv);
        // Reuses that same view for row 1, as scrolling would, before row 0's lookup answers.
        lv.getAdapter().getView(1, reused, lv); // scrolled on to the rename before lina's nickname comes
        // A fresh row 0 shows whether the nickname lookup did complete.
        View joined = lv.getAdapter().getView(0, null, lv);
        waitFor(() -> "lina加入群".equals(((TextView) joined.findViewById(R.id.tv_chat_notify)).getText().toString()));
        assertEquals("lina加入群", ((TextView) joined.findViewById(R.id.tv_chat_notify)).getText().toString());
        // The late answer for row 0 must not overwrite the recycled view, which now belongs to row
        // 1.
        assertEquals("群资料已修改", ((TextView) reused.findViewById(R.id.tv_chat_notify)).getText().toString());
    }

    @Test
    public void holdingTheVoiceButtonRecordsAndSendsAVoiceNote() throws Exception {
        login("lina", "123456");
        // Permissions are granted on the application because this test has not opened an activity
        // yet.
        org.robolectric.Shadows.shadowOf(activity == null ? (android.app.Application) Quareto.getContext() : activity.getApplication())
                .grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a microphone that gives 20 ms of a tone per read, as a real one would
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeping 20 ms per read paces recording like a live microphone, so holding
                    // for 3.1 s yields about 155 reads.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupted read reports no samples.
                    return 0;
                }
                // Caps each read at 160 samples, which is 20 ms at 8000 samples per second.
                int n = Math.min(size, 160);
                // Fills the buffer with a sine of amplitude 3000, so the recording is not silence.
                for (int i = 0; i < n; i++) data[offset + i] = (short) (3000 * Math.sin(i / 4.0));
                return n;
            }
        });
        open("1", TIMConversationType.C2C, 2);
        // Switches the input bar to voice mode, which shows the hold-to-record button checked
        // next.
        activity.findViewById(R.id.tv_chat_voice).performClick();
        View record = activity.findViewById(R.id.btn_chat_record);
        assertEquals(View.VISIBLE, record.getVisibility());
        // The press starts recording; the release at 201 stops it and sends the note.
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Holds for 3100 ms, just over three seconds, which the duration and the "3s" label are
        // expected to reflect.
        Thread.sleep(3100);
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        // Waits for the note to join the two history messages and for its send to succeed.
        waitFor(() -> list.getMessages().size() == 3 && last().getMessage().status() == TIMMessageStatus.SendSucc);
        assertEquals(3, list.getMessages().size());
        com.tencent.imsdk.TIMSoundElem sound = (com.tencent.imsdk.TIMSoundElem) last().getMessage().getElement(0);
        assertEquals(3, sound.getDuration());
        assertTrue(sound.getDataSize() > 44);
        assertEquals(TIMMessageStatus.SendSucc, last().getMessage().status());
        assertEquals("3s", shown(2, R.id.tv_voice_length));
    }

    @Test
    public void sharedInformationIsSentAsACardThatOpensTheArticle() throws Exception {
        login("zhangwei", "123456");
        com.quareto.tschat.teccent_tim.chat.bean.InformationSimpleBean info = new com.quareto.tschat.teccent_tim.chat.bean.InformationSimpleBean();
        info.setId(12);
        info.setSubject("融资租赁行业年度报告");
        info.setRtime("1765760400");
        // The "info" extra makes the screen send the article as a card once it opens, with no
        // typing.
        controller = Robolectric.buildActivity(ActivityChat.class, new Intent(Quareto.getContext(), ActivityChat.class)
                .putExtra("identify", "@TGS#1001").putExtra("type", TIMConversationType.Group).putExtra("info", info)).setup();
        activity = controller.get();
        // Read without waiting for the fragment, unlike `open`; the wait below covers the history
        // and the sent card together.
        list = (FragmentChatDetail) activity.getSupportFragmentManager().findFragmentById(R.id.fl_chat_list);
        // Two history messages plus the card make three rows, the card at position 2.
        waitFor(() -> list.getMessages().size() == 3 && last().getMessage().status() == TIMMessageStatus.SendSucc);
        assertEquals(3, list.getMessages().size());
        assertEquals("融资租赁行业年度报告", shown(2, R.id.info_subject));

        ListView lv = (ListView) list.getView().findViewById(R.id.listView);
        // Tapping the card area starts the article screen with the article id set above, 12.
        lv.getAdapter().getView(2, null, lv).findViewById(R.id.cl_info).performClick();
        Intent article = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.quareto.sociax.t4.android.info.InformationDetailsActivity", article.getComponent().getClassName());
        assertEquals(12, article.getIntExtra("id", 0));
    }

    @Test
    public void tappingASendersHeadOpensTheirProfile() throws Exception {
        login("zhangwei", "123456");
        open("@TGS#1001", TIMConversationType.Group, 2);
        ListView lv = (ListView) list.getView().findViewById(R.id.listView);
        // Row 1 is a group message from user 3, so tapping its head starts the profile screen with
        // `UID` 3.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.chat_item_head).performClick();
        Intent profile = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.quareto.sociax.zhongli.modules.my.PersonalCenterActivity", profile.getComponent().getClassName());
        assertEquals(3, profile.getIntExtra("UID", 0));
    }
}
