/*
 * Robolectric tests exercise the conversation-list fragment while one user is logged in, using
 * freshly reset stub data. `setUp` registers the test on EventBus, attaches the fragment to a bare
 * `FragmentActivity` and waits for its four rows. Those rows are the one-to-one chat, two groups
 * and the join-request row. Unread totals posted as `EventUpdateMessageCount` are caught in
 * `unreadTotal`. Helpers read the adapter's `Conversation` items by identifier and bind fresh row
 * views to read their text. The tests send messages, post events, call `requestData` or clear
 * history, then wait for the list to change.
 */
package com.quareto.sociax.t4.android.chat;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quareto.sociax.t4.android.Quareto;
import com.quareto.tschat.teccent_tim.chat.bean.Conversation;
import com.quareto.tschat.teccent_tim.chat.model.EventUpdateMessageCount;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

import chailease.news.R;
import stubserver.StubServer;

import static com.quareto.tschat.ChatTestSupport.login;
import static com.quareto.tschat.ChatTestSupport.sendAs;
import static com.quareto.tschat.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home's message tab: the conversation list of the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMessageTest {

    /**
     * Attached in `setUp`; tests call its `onItemClick` and `requestData` directly.
     */
    private FragmentMessage fragment;
    private ListView list;
    /**
     * -1 means no count event has been received yet.
     */
    private int unreadTotal = -1;

    @Before
    public void setUp() throws Exception {
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
        login("zhangwei", "123456");
        // Registered before the fragment loads, so the count it posts after the first load is not
        // missed.
        EventBus.getDefault().register(this);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        fragment = new FragmentMessage();
        // `commitNow` runs the transaction at once, so `getView()` on the next line is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = (ListView) fragment.getView().findViewById(R.id.listView);
        // Four rows: the chat with "2", groups `@TGS#1001` and `@TGS#1002`, and the `group_manage`
        // join-request row.
        waitFor(() -> rows() == 4);
    }

    @After
    public void tearDown() {
        // Unregistering keeps this test instance from receiving events posted in later tests.
        EventBus.getDefault().unregister(this);
        TIMManager.getInstance().logout(null);
    }

    @Subscribe
    public void onCount(EventUpdateMessageCount e) {
        // Records the latest total; later events overwrite earlier ones.
        unreadTotal = e.getCount();
    }

    private int rows() {
        ListAdapter a = list.getAdapter();
        // The adapter is null until the first load sets it, and that counts as no rows.
        return a == null ? 0 : a.getCount();
    }

    private Conversation conversation(int i) {
        return (Conversation) list.getAdapter().getItem(i);
    }

    private int indexOf(String identify) {
        // Scans the adapter items in order and returns -1 when no conversation has that
        // identifier, which the deletion test relies on.
        for (int i = 0; i < rows(); i++) if (identify.equals(conversation(i).getIdentify())) return i;
        return -1;
    }

    private View row(int i) {
        // A null convert view gives a newly bound row, independent of what the ListView currently
        // shows.
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheConversationsWithNamesLastMessagesAndUnreadCounts() throws Exception {
        View lina = row(indexOf("2"));
        // The name is filled in by a profile lookup, so the test waits for it.
        waitFor(() -> "lina".equals(text(lina, R.id.tv_chat_user_name)));
        assertEquals("lina", text(lina, R.id.tv_chat_user_name));
        assertEquals("去的，一起吧[weixiao]", text(lina, R.id.tv_chat_content));
        // With no unread messages the badge is hidden rather than showing 0.
        assertEquals(View.GONE, lina.findViewById(R.id.badge_unread).getVisibility());

        View group = row(indexOf("@TGS#1001"));
        assertEquals("融资租赁交流群", text(group, R.id.tv_chat_user_name));
        assertEquals("谢谢群主，请多关照", text(group, R.id.tv_chat_content));
        assertEquals("1", text(group, R.id.badge_unread));

        View manage = row(indexOf("group_manage"));
        assertEquals("群管理通知", text(manage, R.id.tv_chat_user_name));
        // The applicant can be shown by id "4" or by a display name; the replacement lets either
        // form match the same text.
        assertEquals("游客申请加入群融资租赁交流群", text(manage, R.id.tv_chat_content).replace("4申请", "游客申请"));

        // Runs the main looper for up to a second so the posted unread total reaches `onCount`.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(3, unreadTotal); // group 1001, group 1002, the join request
    }

    @Test
    public void aMessageFromAnotherUserRaisesItsUnreadCountAndComesFirst() throws Exception {
        waitFor(() -> false);
        // User 2 sends to the logged-in user 1, so that conversation gets one unread message.
        sendAs(2, "C2C", "1", "在吗？");
        // The new message moves that conversation to position 0 with an unread count of 1.
        waitFor(() -> "2".equals(conversation(0).getIdentify()) && conversation(0).getUnreadNum() == 1);
        View lina = row(0);
        assertEquals("2", conversation(0).getIdentify());
        assertEquals("1", text(lina, R.id.badge_unread));
        assertEquals("在吗？", text(lina, R.id.tv_chat_content));
    }

    @Test
    public void tappingAConversationReadsItAndOpensTheChat() {
        int i = indexOf("@TGS#1001");
        View r = row(i);
        // Calls the click handler directly with the row's position as both position and id.
        fragment.onItemClick(list, r, i, i);
        // Checked without waiting: tapping clears the unread count before the chat opens.
        assertEquals(0, conversation(indexOf("@TGS#1001")).getUnreadNum());
        android.content.Intent next = org.robolectric.Shadows.shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(ActivityChat.class.getName(), next.getComponent().getClassName());
        assertEquals("@TGS#1001", next.getStringExtra("identify"));
    }

    @Test
    public void deletingAConversationRemovesItsRow() throws Exception {
        // Posting the event removes the row at once; the next assertion checks this without
        // waiting.
        EventBus.getDefault().post(new com.quareto.tschat.teccent_tim.chat.model.EventUpdateConversation(
                com.tencent.imsdk.TIMConversationType.C2C, "2"));
        assertEquals(-1, indexOf("2"));
        waitFor(() -> false);
        // Reloading from the SDK still leaves "2" out and keeps `@TGS#1002`, so the deletion
        // reaches past the adapter.
        fragment.requestData();
        waitFor(() -> rows() == 3);
        assertEquals(-1, indexOf("2"));
        assertTrue(indexOf("@TGS#1002") >= 0);
    }

    @Test
    public void pullingToRefreshKeepsTheJoinRequestRow() throws Exception {
        // Held by reference: a refetch builds new `Conversation` objects, so an identity change
        // shows that the list really reloaded.
        Conversation before = conversation(indexOf("@TGS#1001"));
        ((SmartRefreshLayout) fragment.getView().findViewById(R.id.smart_refresh_layout)).autoRefresh();
        // Waits both for the refetch and for the join-request row, which is added separately from
        // the SDK's conversation list.
        waitFor(() -> conversation(indexOf("@TGS#1001")) != before && indexOf("group_manage") >= 0);
        assertTrue(conversation(indexOf("@TGS#1001")) != before); // the list was fetched again
        assertEquals(4, rows());
        assertTrue(indexOf("group_manage") >= 0);
    }

    @Test
    public void aRowReusedForAnotherConversationKeepsThatConversationsTextAndIcon() throws Exception {
        // zhangwei adds wangqiang to 产品设计小组, so its last message is "3加入群" (shown with his nickname)
        List<?>[] added = {null};
        TIMGroupManagerExt.getInstance().inviteGroupMember("@TGS#1002", Collections.singletonList("3"), new TIMValueCallBack<List<TIMGroupMemberResult>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupMemberResult> results) {
                added[0] = results;
            }
        });
        // The refresh below must see the finished invite, so the callback's result is awaited
        // first.
        waitFor(() -> added[0] != null);
        list.setVisibility(View.GONE); // only the rows made here are bound, so no member faces are known yet
        fragment.requestData();
        // The summary still holds the raw id; the nickname replaces it only when a row is bound.
        waitFor(() -> "3加入群".equals(conversation(indexOf("@TGS#1002")).getLastMessageSummary()));
        View r = row(indexOf("@TGS#1002"));
        list.getAdapter().getView(indexOf("2"), r, list); // scrolled on to lina before the lookups answer
        waitFor(() -> false);
        assertEquals("lina", text(r, R.id.tv_chat_user_name));
        assertEquals("去的，一起吧[weixiao]", text(r, R.id.tv_chat_content));
        // The single-avatar layout has no `image2`, so the reused view must have been switched
        // from the group's three-face layout.
        assertNull(r.findViewById(R.id.image2)); // lina's one face, not the group's three
        View group = row(indexOf("@TGS#1002"));
        waitFor(() -> "wangqiang加入群".equals(text(group, R.id.tv_chat_content)));
        assertEquals("wangqiang加入群", text(group, R.id.tv_chat_content));
        // A freshly bound group row shows the group's three faces and resolves the member's
        // nickname.
        assertNotNull(group.findViewById(R.id.image3));
    }

    @Test
    public void clearingAGroupsHistoryFromItsInfoClearsItsUnreadCount() throws Exception {
        // Opens the group's info screen while the list fragment stays attached, so the list must
        // pick up a change made elsewhere.
        com.quareto.tschat.ui.ActivityChatInfo info = Robolectric.buildActivity(com.quareto.tschat.ui.ActivityChatInfo.class,
                new android.content.Intent(Quareto.getContext(), com.quareto.tschat.ui.ActivityChatInfo.class)
                        .putExtra("identify", "@TGS#1001").putExtra("type", com.tencent.imsdk.TIMConversationType.Group)).setup().get();
        // The group starts with one unread message, as the seeded data has it.
        assertEquals(1, conversation(indexOf("@TGS#1001")).getUnreadNum());
        info.clearChatHistory();
        // The cleared history reaches the list row asynchronously, dropping the unread count from
        // 1 to 0.
        waitFor(() -> conversation(indexOf("@TGS#1001")).getUnreadNum() == 0);
        assertEquals(0, conversation(indexOf("@TGS#1001")).getUnreadNum());
    }
}
