/*
 * Robolectric tests of ActivityChatInfo against the stub server's seed data. Each test resets the
 * server, logs in as one of three users and opens the info screen for a group or a one-to-one
 * chat. It then reads the member grid through its adapter. Grid items are ModelUser objects: uids
 * 1, 2 and 3 are people, -1 is the add tile and -2 the delete tile. Helpers tap tiles by uid and
 * confirm the latest AlertDialog, so each test drives the screen as a user would. Every change
 * goes through the server, so each check first waits for the grid, a label or a toast to show the
 * reply.
 */
package com.quareto.tschat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.chat.FragmentMessage;
import com.quareto.tschat.bean.ModelUser;
import com.quareto.tschat.teccent_tim.chat.bean.Conversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import chailease.news.R;
import stubserver.StubServer;

import static com.quareto.tschat.ChatTestSupport.login;
import static com.quareto.tschat.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat info screen: members, quitting, removing and adding members, renaming. */
@RunWith(RobolectricTestRunner.class)
public class ActivityChatInfoTest {

    /**
     * Set by open(); every helper reads grid, so open must run before any of them.
     */
    private ActivityChatInfo activity;
    private GridView grid;

    @Before
    public void setUp() {
        // Resetting the store restores the seed groups and members; the login is left to each test
        // because the user differs.
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
    }

    @After
    public void tearDown() {
        TIMManager.getInstance().logout(null);
    }

    /** As the chat screen does before the info screen opens: the user's groups (and roles) are known. */
    private void open(String identify, TIMConversationType type) {
        // A one-to-one chat skips this refresh because it has no group roles.
        if (type == TIMConversationType.Group) com.quareto.tschat.teccent_tim.chat.bean.GroupInfo.getInstance().refresh();
        // setup() runs create, start and resume, so the grid view exists and its first load has
        // begun when this returns.
        activity = Robolectric.buildActivity(ActivityChatInfo.class, new Intent(Quareto.getContext(), ActivityChatInfo.class)
                .putExtra("identify", identify).putExtra("type", type)).setup().get();
        grid = (GridView) activity.findViewById(R.id.listView);
    }

    private List<Integer> uids() {
        List<Integer> out = new ArrayList<>();
        // Reading through the adapter gives the grid's exact order, tool tiles included, which the
        // tests compare as whole lists.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) out.add(((ModelUser) grid.getAdapter().getItem(i)).getUid());
        return out;
    }

    private void tapTile(int uid) {
        // A uid not in the grid gives index -1, so callers always wait for the tile to appear
        // first.
        int i = uids().indexOf(uid);
        // The tile is built anew by getView, outside the grid, and only its header image is
        // clicked, so this depends on the adapter putting the tap handler on that image.
        grid.getAdapter().getView(i, null, grid).findViewById(R.id.img_header).performClick();
    }

    /**
     * Presses the positive button of the most recently shown AlertDialog, so call it straight
     * after the action that opens the dialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void quittingAGroupRemovesItFromTheConversationList() throws Exception {
        login("lina", "123456");
        // A plain FragmentActivity hosts the conversation tab so the test can later see the quit
        // group leave that list.
        FragmentActivity home = Robolectric.setupActivity(FragmentActivity.class);
        FragmentMessage tab = new FragmentMessage();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView rows = (ListView) tab.getView().findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4); // with zhangwei, wangqiang and both groups

        open("@TGS#1001", TIMConversationType.Group);
        waitFor(() -> uids().size() == 4);
        assertEquals(java.util.Arrays.asList(1, 2, 3, -1), uids()); // a member gets the add tile only
        // For a member the exit button reads "quit group chat"; the owner sees "dismiss group
        // chat" instead, as the next test shows.
        assertEquals("退出群聊", ((TextView) activity.findViewById(R.id.tv_exit)).getText().toString());

        activity.findViewById(R.id.tv_exit).performClick();
        confirm();
        // Waits for the "quit group succeeded" toast before checking that the screen is closing
        // and the row is gone.
        waitFor(() -> "退出群组成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            assertFalse("@TGS#1001".equals(((Conversation) rows.getAdapter().getItem(i)).getIdentify()));
        }
        // Four rows before and three after, so only the group's row was removed.
        assertEquals(3, rows.getAdapter().getCount());
    }

    @Test
    public void theOwnerDeletesAMemberAndItLeavesTheGrid() throws Exception {
        login("zhangwei", "123456");
        open("@TGS#1001", TIMConversationType.Group);
        waitFor(() -> uids().size() == 5);
        assertEquals(java.util.Arrays.asList(1, 2, 3, -1, -2), uids());
        assertEquals("解散群聊", ((TextView) activity.findViewById(R.id.tv_exit)).getText().toString());

        tapTile(-2); // delete mode
        // In delete mode, a tap on member 3 removes that member on the server. The grid then drops
        // from five tiles to four, and both tool tiles stay.
        tapTile(3);
        waitFor(() -> !uids().contains(3) && uids().size() == 4);
        assertEquals(java.util.Arrays.asList(1, 2, -1, -2), uids());
    }

    @Test
    public void addedUsersJoinTheGrid() throws Exception {
        login("lina", "123456");
        open("@TGS#1002", TIMConversationType.Group);
        waitFor(() -> uids().size() == 4);
        // Lina (2) comes before 1, so the grid keeps the server's member order rather than sorting
        // by uid.
        assertEquals(java.util.Arrays.asList(2, 1, -1, -2), uids());
        ModelUser wangqiang = new ModelUser();
        wangqiang.setUid(3);
        // Calls addMember directly with a bare ModelUser holding only the uid, skipping the picker
        // screen.
        activity.addMember(Collections.singletonList(wangqiang));
        waitFor(() -> uids().contains(3));
        // The new member is placed after the existing members and ahead of the two tool tiles.
        assertEquals(java.util.Arrays.asList(2, 1, 3, -1, -2), uids());
    }

    @Test
    public void aNormalMemberIsRefusedWhenDeleting() throws Exception {
        login("wangqiang", "654321");
        open("@TGS#1001", TIMConversationType.Group);
        waitFor(() -> uids().size() == 4);
        // Wangqiang is a plain member of this group, so the server refuses and the screen shows
        // the "delete member failed" toast; uid 2 must stay in the grid.
        activity.deleteMember(2);
        waitFor(() -> "删除群成员失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("删除群成员失败", ShadowToast.getTextOfLatestToast());
        assertTrue(uids().contains(2));
    }

    @Test
    public void theAddTileOpensTheFriendPicker() throws Exception {
        login("zhangwei", "123456");
        open("@TGS#1002", TIMConversationType.Group);
        waitFor(() -> uids().size() == 3);
        tapTile(-1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySelectUser.class.getName(), next.getComponent().getClassName());
        // 185 is the select_type under which ActivitySelectUserTest sees every tapped friend kept.
        assertEquals(185, next.getIntExtra("select_type", 0));
    }

    @Test
    public void renamingTheGroupShowsTheNewName() throws Exception {
        login("zhangwei", "123456");
        open("@TGS#1001", TIMConversationType.Group);
        waitFor(() -> uids().size() == 5);
        activity.findViewById(R.id.ll_change_chat_name).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((android.widget.EditText) shadowOf(dialog).getView()).setText("租赁同行群");
        confirm();
        TextView name = (TextView) activity.findViewById(R.id.tv_chat_name);
        // The label changes only after the server accepts the rename, hence the wait.
        waitFor(() -> "租赁同行群".equals(name.getText().toString()));
        assertEquals("租赁同行群", name.getText().toString());
    }

    @Test
    public void aOneToOneChatHidesTheGroupRowsAndClosesTheLoadingDialog() {
        login2();
        open("2", TIMConversationType.C2C);
        // There is no waitFor here, so the loading dialog must already be closed when setup
        // returns; a C2C chat has no group to quit, so the exit row is GONE.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.ll_exit_btn).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Wraps login for a test method that declares no checked exceptions; a login failure still
     * fails the test, as a RuntimeException.
     */
    private static void login2() {
        try {
            login("zhangwei", "123456");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void aRemarkSetOnAProfileShowsInTheMemberGrid() throws Exception {
        login("zhangwei", "123456");
        // The remark is set through the profile screen with PersonalCenterActivityTest's edit
        // helper, so the test follows the path a user takes.
        com.quareto.sociax.zhongli.modules.my.PersonalCenterActivity profile = Robolectric.buildActivity(
                com.quareto.sociax.zhongli.modules.my.PersonalCenterActivity.class, new Intent().putExtra("UID", 2)).setup().get();
        // Waits until the profile has loaded lina's name before editing it.
        waitFor(() -> "lina".equals(((TextView) profile.findViewById(R.id.user_name_else)).getText().toString()));
        com.quareto.sociax.zhongli.modules.my.PersonalCenterActivityTest.edit(profile, "产品李娜");
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));

        open("@TGS#1001", TIMConversationType.Group);
        waitFor(() -> uids().size() == 5);
        View lina = grid.getAdapter().getView(uids().indexOf(2), null, grid);
        // The member tile shows the remark in place of the user name.
        assertEquals("产品李娜", ((TextView) lina.findViewById(R.id.tv_name)).getText().toString());
    }
}
