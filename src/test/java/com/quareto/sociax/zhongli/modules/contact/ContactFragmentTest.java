/*
 * Robolectric tests of the contacts tab in ActivityHome, of ContactFragment in search mode, and of
 * SelectContactActivity. The chooser's intent extras "text", "paths" or "info" decide what it
 * sends to the chosen groups. Sent messages land in the store's "im_messages" list, and groupTexts
 * reads them back per group id. Each test resets the store, clears ButterKnife's click guard as
 * ApplyFragmentTest does, logs in, and logs out of TIMManager at the end so the next test starts
 * without a session. Row positions matter throughout: the tab has a header row before the four
 * groups, while the chooser and search lists do not.
 */
package com.quareto.sociax.zhongli.modules.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quareto.sociax.t4.android.ActivityHome;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.chat.ActivityChat;
import com.quareto.sociax.t4.android.info.InformationDetailsActivity;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.tschat.teccent_tim.chat.bean.InformationSimpleBean;
import com.quareto.tschat.teccent_tim.chat.bean.UserLvl;
import com.tencent.imsdk.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import chailease.news.R;
import stubserver.StubServer;

import static com.quareto.tschat.ChatTestSupport.login;
import static com.quareto.tschat.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts tab (the user's groups) and sending a text or an information card to chosen groups. */
@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
        // ButterKnife's static flag may still be false from a test that ended before the loop ran;
        // setting it true lets the first click through.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void tearDown() {
        // Logs out with no callback.
        TIMManager.getInstance().logout(null);
    }

    private static RecyclerView list(View root) {
        return root.findViewById(R.id.ry_contact);
    }

    /** The names on the list's rows from the given adapter position on, laid out as on a screen. */
    private static List<String> names(RecyclerView list, int from) {
        // Exact 720x4000 specs give every row a view holder. findViewHolderForAdapterPosition
        // returns holders only after this layout, so callers also use names just for its side
        // effect.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<String> names = new ArrayList<>();
        for (int i = from; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** The texts of the group's messages on the IM service. */
    public static List<String> groupTexts(String group) {
        List<String> texts = new ArrayList<>();
        for (JsonElement e : StubServer.start().store().list("im_messages")) {
            JsonObject m = e.getAsJsonObject();
            // Only messages of type "Group" sent to this id count. Within each, only elems with a
            // "text" are kept, in store order, so the newest texts are last.
            if (!"Group".equals(m.get("type").getAsString()) || !group.equals(m.get("to").getAsString())) continue;
            for (JsonElement elem : m.getAsJsonArray("elems")) {
                if (elem.getAsJsonObject().has("text")) texts.add(elem.getAsJsonObject().get("text").getAsString());
            }
        }
        return texts;
    }

    private static SelectContactActivity openChooser(Intent intent) throws Exception {
        SelectContactActivity chooser = Robolectric.buildActivity(SelectContactActivity.class, intent).setup().get();
        // The list and its adapter can still be null in the first polls. Four rows means the four
        // groups with no header.
        waitFor(() -> {
            RecyclerView list = chooser.findViewById(R.id.ry_contact);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 4;
        });
        return chooser;
    }

    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theContactsTabListsTheUsersGroupsByLetterAndOpensAGroupsChat() throws Exception {
        login("zhangwei", "123456");
        ActivityHome home = Robolectric.setupActivity(ActivityHome.class);
        home.showTab(ActivityHome.TAB_CONTACT);
        ShadowLooper.idleMainLooper();
        View root = home.getSupportFragmentManager().findFragmentByTag(ActivityHome.TAB_CONTACT).getView();
        waitFor(() -> list(root).getAdapter().getItemCount() == 5); // the header and four groups
        // 北京 (B), 产品 (C), 融资 (R), 资产 (Z)
        assertEquals(java.util.Arrays.asList("北京客户服务群", "产品设计小组", "融资租赁交流群", "资产管理部"), names(list(root), 1));
        assertEquals(View.GONE, root.findViewById(R.id.empty_layout).getVisibility()); // no layer over the groups

        // Position 3, after the header, is 融资租赁交流群; its chat intent carries the group's IM id as
        // "identify".
        click(list(root).findViewHolderForAdapterPosition(3).itemView);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityChat.class.getName(), chat.getComponent().getClassName());
        assertEquals("@TGS#1001", chat.getStringExtra("identify"));
    }

    @Test
    public void aSearchListWithoutChoosingOpensTheTappedGroupsChat() throws Exception {
        login("zhangwei", "123456");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Bundle args = new Bundle();
        args.putBoolean("search", true);
        // "search" true gives a list without the header, so adapter positions match names(list,
        // 0).
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ContactFragment.newInstance(args)).commitNow();
        RecyclerView list = list(host.getWindow().getDecorView());
        waitFor(() -> list.getAdapter().getItemCount() == 4); // four groups, no header row
        // Called for its layout, so the row clicked next has a view holder.
        names(list, 0);
        click(list.findViewHolderForAdapterPosition(0).itemView); // 北京客户服务群
        // Position 0 is 北京客户服务群, whose id is @TGS#1003.
        assertEquals("@TGS#1003", shadowOf(host).getNextStartedActivity().getStringExtra("identify"));
    }

    @Test
    public void aContactIsNotEqualToNothingNorToAPlainUser() {
        assertFalse(new Contact().equals(null));
        // equals gives false for null and for an object of another type.
        assertFalse(new Contact().equals(new ModelUser()));
    }

    @Test
    public void aTextSentToTwoChosenGroupsReachesBothConversations() throws Exception {
        login("zhangwei", "123456");
        SelectContactActivity chooser = openChooser(new Intent().putExtra("text", "周五下午开会").putExtra("paths", new ArrayList<String>()));
        RecyclerView list = chooser.findViewById(R.id.ry_contact);
        names(list, 0);
        TextView send = chooser.findViewById(R.id.tv_send);
        click(send); // nothing chosen: nothing is sent
        assertFalse(groupTexts("@TGS#1003").contains("周五下午开会"));

        click(list.findViewHolderForAdapterPosition(0).itemView); // 北京客户服务群
        click(list.findViewHolderForAdapterPosition(2).itemView); // 融资租赁交流群
        // The second number counts the chosen groups; the first is still 0 before sending.
        assertEquals("发送 ( 0 / 2 ) ", send.getText().toString());
        click(send);
        // The 发送完成 toast marks the end of every send, so the group lists can be checked after it.
        waitFor(() -> "发送完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("发送完成", ShadowToast.getTextOfLatestToast());
        assertTrue(groupTexts("@TGS#1003").contains("周五下午开会"));
        assertTrue(groupTexts("@TGS#1001").contains("周五下午开会"));
        // 产品设计小组 (@TGS#1002) was not chosen, so it must not get the text.
        assertFalse(groupTexts("@TGS#1002").contains("周五下午开会"));
    }

    @Test
    public void anItemSharedByStaffReachesTwoTappedGroupsWithTheRemark() throws Exception {
        login("zhangwei", "123456"); // staff: an item's share icon opens the chooser
        InformationDetailsActivity detail = Robolectric.buildActivity(InformationDetailsActivity.class, new Intent()
                .putExtra("id", 28).putExtra("subject", "租赁保证金的作用").putExtra("tagName", "租赁学院")).setup().get();
        // The share icon becomes enabled once the detail has loaded.
        waitFor(() -> detail.findViewById(R.id.iv_send).isEnabled());
        // Its click starts the chooser, whose intent the next line uses as is.
        detail.findViewById(R.id.iv_send).performClick();
        SelectContactActivity chooser = openChooser(shadowOf(detail).getNextStartedActivity());
        RecyclerView list = chooser.findViewById(R.id.ry_contact);
        names(list, 0);
        click(list.findViewHolderForAdapterPosition(1).itemView); // 产品设计小组
        click(list.findViewHolderForAdapterPosition(2).itemView); // 融资租赁交流群
        click(chooser.findViewById(R.id.tv_send));
        // the remark popup: confirm with a remark
        ContactFragment fragment = (ContactFragment) chooser.getSupportFragmentManager().findFragmentByTag("contact");
        java.lang.reflect.Field popupField = ContactFragment.class.getDeclaredField("popup");
        popupField.setAccessible(true);
        MessagePopupWindow popup = (MessagePopupWindow) popupField.get(fragment);
        java.lang.reflect.Field window = MessagePopupWindow.class.getDeclaredField("popupWindow");
        window.setAccessible(true);
        View content = ((android.widget.PopupWindow) window.get(popup)).getContentView();
        assertEquals("租赁保证金的作用", ((TextView) content.findViewById(R.id.tv_content)).getText().toString());
        ((TextView) content.findViewById(R.id.et_liuyan)).setText("请大家看看");
        click(content.findViewById(R.id.tv_confirm));
        // Each chosen group gets the card JSON and then the remark, so they are its last two
        // texts. The loop variable is fresh on every iteration, so the lambda can capture it.
        for (String group : new String[]{"@TGS#1002", "@TGS#1001"}) {
            waitFor(() -> groupTexts(group).contains("请大家看看"));
            List<String> texts = groupTexts(group);
            String card = texts.get(texts.size() - 2);
            assertTrue(card, InformationSimpleBean.isInfoMsgJson(card));
            assertTrue(card, card.contains("租赁保证金的作用"));
            assertEquals("请大家看看", texts.get(texts.size() - 1));
        }
    }

    @Test
    public void aCardAboveAGroupsLevelAsksFirstAndOnlyConfirmingChoosesIt() throws Exception {
        login("zhangwei", "123456");
        InformationSimpleBean info = new InformationSimpleBean();
        info.setId(8);
        info.setSubject("内部资料");
        UserLvl lvl = new UserLvl();
        // The card asks for level 2, so choosing a group below that asks first.
        lvl.setLvl(2);
        info.setLvl(lvl);
        SelectContactActivity chooser = openChooser(new Intent().putExtra("info", info));
        RecyclerView list = chooser.findViewById(R.id.ry_contact);
        names(list, 0);
        TextView send = chooser.findViewById(R.id.tv_send);
        click(list.findViewHolderForAdapterPosition(0).itemView); // 北京客户服务群 is Lv2: no warning
        assertEquals("发送 ( 0 / 1 ) ", send.getText().toString());
        click(list.findViewHolderForAdapterPosition(1).itemView); // 产品设计小组 is Lv1: warning
        android.app.Dialog warning = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals("发送 ( 0 / 1 ) ", send.getText().toString());
        // Cancelling leaves the group unchosen and the count at 1. Only tapping again and
        // confirming with sure adds it, giving 2.
        click(warning.findViewById(R.id.cancel));
        assertFalse(warning.isShowing());
        assertEquals("发送 ( 0 / 1 ) ", send.getText().toString());
        click(list.findViewHolderForAdapterPosition(1).itemView);
        warning = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        click(warning.findViewById(R.id.sure));
        assertEquals("发送 ( 0 / 2 ) ", send.getText().toString());
    }

    @Test
    public void anEmptyMessageCannotGoOnAndATypedOneGoesToTheChooser() throws Exception {
        login("zhangwei", "123456");
        com.quareto.sociax.zhongli.modules.contact.edit_msg.EditMsgActivity edit =
                Robolectric.setupActivity(com.quareto.sociax.zhongli.modules.contact.edit_msg.EditMsgActivity.class);
        // The title's right text is the next button. It is enabled only while et_msg holds text,
        // and setText updates it at once.
        TextView next = edit.getCustomTitle().getRightText();
        assertFalse(next.isEnabled());
        ((TextView) edit.findViewById(R.id.et_msg)).setText("大家好");
        assertTrue(next.isEnabled());
        next.performClick();
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        assertEquals(SelectContactActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals("大家好", chooser.getStringExtra("text"));
        ((TextView) edit.findViewById(R.id.et_msg)).setText("");
        assertFalse(next.isEnabled());
    }

    @Test
    public void aPictureAloneReachesTheChosenGroupAsAnImage() throws Exception {
        login("zhangwei", "123456");
        // A small temporary .png file; its path is the only entry in "paths".
        java.io.File picture = java.io.File.createTempFile("pick", ".png");
        java.nio.file.Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getAbsolutePath());
        // With empty text and one path, the chooser sends a single image message.
        SelectContactActivity chooser = openChooser(new Intent().putExtra("text", "").putExtra("paths", paths));
        RecyclerView list = chooser.findViewById(R.id.ry_contact);
        names(list, 0);
        // Counting first puts the new message at index before and shows that exactly one was
        // added, with no text message alongside.
        int before = StubServer.start().store().list("im_messages").size();
        click(list.findViewHolderForAdapterPosition(3).itemView); // 资产管理部
        click(chooser.findViewById(R.id.tv_send));
        waitFor(() -> "发送完成".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject last = StubServer.start().store().list("im_messages").get(before).getAsJsonObject();
        assertEquals(before + 1, StubServer.start().store().list("im_messages").size());
        assertEquals("@TGS#1004", last.get("to").getAsString());
        assertEquals("Image", last.getAsJsonArray("elems").get(0).getAsJsonObject().get("type").getAsString());
    }
}
