/*
 * Tests the people finder in each of its modes against the stub server, logged in as zhangwei, uid
 * 1: keyword, city, tag, recommended and address book. open() starts ActivityFindPeopleDetails
 * with a type extra, listOf() returns the list adapter or null before a list exists, and follows()
 * reads the store's follow records directly so that the tests can check the server's side. The
 * recommended mode builds its list under a different container, which firstList() finds by walking
 * the tree. The address-book tests install the Contacts provider under the contacts authority and
 * grant the permission by calling the result callback directly.
 */
package com.quareto.sociax.t4.android.findpeople;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.t4.adapter.AdapterSociaxList;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.model.ModelSearchUser;
import com.quareto.sociax.thinksnsbase.base.ListDataAdapter;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;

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
import stubserver.Json;
import stubserver.StubServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quareto.sociax.TestSupport.waitFor;
import static com.quareto.sociax.TestSupport.siteLogin;

@RunWith(RobolectricTestRunner.class)
public class FindPeopleTest {

    /**
     * Kept from setUp so that the tests and follows() can read and change the seeded lists
     * directly.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = StubServer.start().store();
        store.reset();
        Quareto.setCurrentUser(null);
        // Here the login only reaches the site and does not go through Quareto's user database,
        // unlike EventTestSupport.loginAs.
        siteLogin("zhangwei", "123456");
    }

    private static ActivityFindPeopleDetails open(int type) {
        Intent intent = new Intent().putExtra("type", type);
        return Robolectric.buildActivity(ActivityFindPeopleDetails.class, intent).setup().get();
    }

    private static AdapterSociaxList listOf(ActivityFindPeopleDetails activity) {
        ListView list = activity.findViewById(R.id.pull_refresh_list);
        // null means the screen has not yet built its result list, which the waits and the
        // empty-keyword test depend on.
        return list == null ? null : (AdapterSociaxList) list.getAdapter();
    }

    private static List<String> names(AdapterSociaxList adapter) {
        List<String> names = new ArrayList<>();
        // getDataCount counts only the users, so a placeholder row never adds a name.
        for (int i = 0; i < adapter.getDataCount(); i++) names.add(adapter.getUserItem(i).getUname());
        return names;
    }

    private static View row(AdapterSociaxList adapter, int position, ListView parent) {
        return adapter.getView(position, null, parent);
    }

    private static int position(AdapterSociaxList adapter, int uid) {
        // Returns -1 when no row has that uid. Using -1 as a row position would then fail in
        // getView.
        for (int i = 0; i < adapter.getDataCount(); i++) if (adapter.getUserItem(i).getUid() == uid) return i;
        return -1;
    }

    private boolean follows(int uid, int toUid) {
        for (JsonElement e : store.list("follows")) {
            JsonObject o = e.getAsJsonObject();
            // Json.num falls back to 0 for a missing field, and 0 never matches a real uid.
            if (Json.num(o, "uid", 0) == uid && Json.num(o, "to_uid", 0) == toUid) return true;
        }
        return false;
    }

    private static void search(ActivityFindPeopleDetails activity, String key) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(key);
        activity.findViewById(R.id.btn_search).performClick();
    }

    // --- jobs, as a user runs them ---

    @Test
    public void aKeywordFindsTheMatchingUsersAndATapOpensTheProfile() throws Exception {
        ActivityFindPeopleDetails activity = open(ActivityFindPeopleDetails.TYPE_KEY);
        // "ANG" matches two seeded names, zhangwei and wangqiang.
        search(activity, "ANG");
        waitFor(() -> listOf(activity) != null && listOf(activity).getDataCount() > 0);
        AdapterSociaxList adapter = listOf(activity);
        assertEquals(2, adapter.getDataCount());
        assertTrue(names(adapter).contains("zhangwei"));
        assertTrue(names(adapter).contains("wangqiang"));

        ListView list = activity.findViewById(R.id.pull_refresh_list);
        // Row uid 1 is the logged-in user, and no follow button is shown for oneself.
        int me = position(adapter, 1);
        assertEquals(View.GONE, row(adapter, me, list).findViewById(R.id.image_add).getVisibility());
        int other = position(adapter, 3);
        list.performItemClick(row(adapter, other, list), other, other);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The profile screen belongs to another package and is checked only by its class name.
        assertEquals("com.quareto.sociax.zhongli.modules.my.PersonalCenterActivity", next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("UID", 0));
    }

    @Test
    public void theNextPageOfALongSearchAddsTheFurtherUsers() throws Exception {
        // Adds 21 users, uid 100 to 120, each named wang plus a number, so the keyword now matches
        // 2 seeded plus 21 added, 23 in total.
        for (int i = 0; i < 21; i++) {
            JsonObject user = new JsonObject();
            user.addProperty("uid", 100 + i);
            user.addProperty("uname", "wang" + i);
            store.list("users").add(user);
        }
        ActivityFindPeopleDetails activity = open(ActivityFindPeopleDetails.TYPE_KEY);
        search(activity, "ANG");
        // The first page holds 20 users, and the next page brings the remaining 3 for a total of
        // 23.
        waitFor(() -> listOf(activity) != null && listOf(activity).getDataCount() == 20);
        listOf(activity).loadNextPage();
        waitFor(() -> listOf(activity).getDataCount() > 20);
        assertEquals(23, listOf(activity).getDataCount());
    }

    @Test
    public void followingFromTheListChangesTheServerAndTheButton() throws Exception {
        // Walking backwards lets remove(i) run without shifting the entries that are still to be
        // visited.
        for (int i = store.list("follows").size() - 1; i >= 0; i--) {
            JsonObject o = store.list("follows").get(i).getAsJsonObject();
            if (Json.num(o, "uid", 0) == 1 && Json.num(o, "to_uid", 0) == 2) store.list("follows").remove(i);
        }
        // The recommended screen is opened first so that it is alive to receive the follow
        // broadcast sent later from the keyword screen.
        ActivityFindPeopleDetails recommended = open(ActivityFindPeopleDetails.TYPE_RECOMMEND);
        waitFor(() -> firstList(recommended) != null && firstList(recommended).getDataSize() == 2);
        ActivityFindPeopleDetails activity = open(ActivityFindPeopleDetails.TYPE_KEY);
        search(activity, "lina");
        waitFor(() -> listOf(activity) != null && listOf(activity).getDataCount() == 1);
        AdapterSociaxList adapter = listOf(activity);
        ListView list = activity.findViewById(R.id.pull_refresh_list);
        List<Intent> broadcasts = new ArrayList<>();

        // Rows are built anew with getView, so the button is fetched again after every change to
        // read the current label.
        TextView button = row(adapter, 0, list).findViewById(R.id.image_add);
        assertEquals(activity.getString(R.string.fav_add_follow), button.getText().toString());
        button.performClick();
        waitFor(() -> follows(1, 2));
        // The wait first sees the server's record, then the adapter item's following flag "1",
        // which the button label is built from.
        waitFor(() -> "1".equals(adapter.getUserItem(0).getFollowing()));
        assertTrue(follows(1, 2));
        button = row(adapter, 0, list).findViewById(R.id.image_add);
        assertEquals(activity.getString(R.string.fav_followed), button.getText().toString());
        Intent sent = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        // The broadcast names the followed uid 2 and follow 1. After idling the main looper, the
        // other screen has applied it to its own row.
        assertEquals("anxiniuhui.update_follow_user", sent.getAction());
        assertEquals(2, sent.getIntExtra("uid", 0));
        assertEquals(1, sent.getIntExtra("follow", -1));
        ShadowLooper.idleMainLooper();
        // The row for uid 2 is chosen whichever position it has, because the test does not rely on
        // the recommended list's order.
        ModelSearchUser shown = firstList(recommended).getItemAt(0).getUid() == 2
                ? firstList(recommended).getItemAt(0) : firstList(recommended).getItemAt(1);
        assertEquals("1", shown.getFollowing());

        // A second click on the same button unfollows. The record disappears and the flag goes
        // back to "0".
        button.performClick();
        waitFor(() -> "0".equals(adapter.getUserItem(0).getFollowing()));
        assertFalse(follows(1, 2));
        assertEquals(activity.getString(R.string.fav_add_follow),
                ((TextView) row(adapter, 0, list).findViewById(R.id.image_add)).getText().toString());
    }

    /** The contacts provider of the phone under test: three numbers, two of them seeded users'. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every row gives four values in projection order, so the app's query must ask for exactly
         * four columns. MatrixCursor.addRow throws if the counts differ.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            // The number is written with spaces, yet the test expects it to be matched to a
            // registered user.
            c.addRow(new Object[]{"老王", "138 0000 0003", 0, 1});
            c.addRow(new Object[]{"李娜同学", "13800000002", 0, 2});
            c.addRow(new Object[]{"表哥", "13912345678", 0, 3});
            c.addRow(new Object[]{"单位座机", "021-62345678", 0, 4});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void addressBookNumbersOfUsersShowAsRegisteredTheRestAsInvitable() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ActivityFindPeopleDetails activity = open(ActivityFindPeopleDetails.TYPE_CONTRACT);
        // Until the permission is granted, no list is built.
        assertNull(listOf(activity));
        shadowOf(activity).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The permission result is delivered by calling the callback directly with request code 1,
        // as the system would after the dialog.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> listOf(activity) != null && listOf(activity).getDataCount() == 3);
        AdapterSociaxList adapter = listOf(activity);
        assertEquals(3, adapter.getDataCount());
        // registered first, under the contact's name, then the one to invite; the landline is left out
        ModelSearchUser first = adapter.getUserItem(0), second = adapter.getUserItem(1), third = adapter.getUserItem(2);
        // Registered contacts come back with a uid above 0 and under the contact's name. The one
        // to invite has uid 0 and no following flag.
        assertTrue(first.getUid() > 0 && second.getUid() > 0);
        assertTrue(names(adapter).subList(0, 2).contains("老王"));
        assertTrue(names(adapter).subList(0, 2).contains("李娜同学"));
        assertEquals(0, third.getUid());
        assertEquals("表哥", third.getUname());
        assertNull(third.getFollowing());

        ListView list = activity.findViewById(R.id.pull_refresh_list);
        View invite = row(adapter, 2, list);
        assertEquals(activity.getString(R.string.contract_invite_friends),
                ((TextView) invite.findViewById(R.id.tv_type_dec)).getText().toString());
        TextView button = invite.findViewById(R.id.image_add);
        assertEquals("邀请", button.getText().toString());
        button.performClick();
        // Invite opens an SMS to the bare number, and the message ends with the app host's
        // address.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13912345678", sms.getData().toString());
        assertTrue(sms.getStringExtra("sms_body").endsWith("http://" + Api.getHost()));
        assertEquals(activity.getString(R.string.contract_ts_friends),
                ((TextView) row(adapter, 0, list).findViewById(R.id.tv_type_dec)).getText().toString());

        // a reload matches the same address book again: the registered users stay
        ModelSearchUser before = adapter.getUserItem(0);
        adapter.refresh();
        // Keeping the old first item and waiting for a different object shows that the reload's
        // answer has arrived, even though its contents are the same.
        waitFor(() -> adapter.getDataCount() > 0 && adapter.getUserItem(0) != before);
        assertEquals(3, adapter.getDataCount());
        assertTrue(adapter.getUserItem(0).getUid() > 0 && adapter.getUserItem(1).getUid() > 0);
        assertEquals("表哥", adapter.getUserItem(2).getUname());
    }

    @Test
    public void theMeTabEntryShowsRecommendedUsersNotYetFollowedFirst() throws Exception {
        JsonObject follow = new JsonObject();
        follow.addProperty("uid", 1);
        follow.addProperty("to_uid", 2);
        // With uid 1 already following uid 2, the recommended list must put uid 3, not yet
        // followed, first.
        store.list("follows").add(follow);
        ActivityFindPeopleDetails activity = open(ActivityFindPeopleDetails.TYPE_RECOMMEND);
        waitFor(() -> firstList(activity) != null && firstList(activity).getDataSize() == 2);
        ListDataAdapter<ModelSearchUser> adapter = firstList(activity);
        assertEquals(3, adapter.getItemAt(0).getUid());
        assertEquals(2, adapter.getItemAt(1).getUid());
        assertEquals("1", adapter.getItemAt(1).getFollowing());
        activity.findViewById(R.id.tv_find_by_key).performClick();
        assertEquals(ActivityFindPeopleDetails.TYPE_KEY, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));
    }

    @SuppressWarnings("unchecked")
    static ListDataAdapter<ModelSearchUser> firstList(ActivityFindPeopleDetails activity) {
        // The recommended mode has no pull_refresh_list id, so the first ListView anywhere under
        // the content frame is used. FindPeopleEntriesTest relies on this too.
        ListView list = findList(activity.findViewById(R.id.fl_find_content));
        return list == null ? null : (ListDataAdapter<ModelSearchUser>) list.getAdapter();
    }

    private static ListView findList(View v) {
        // Depth-first, with children in index order, so it returns the first list found in that
        // order and null if there is none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    // --- rules and errors ---

    @Test
    public void anEmptyKeywordSearchesNothing() throws Exception {
        ActivityFindPeopleDetails activity = open(ActivityFindPeopleDetails.TYPE_KEY);
        search(activity, "");
        // An empty keyword is refused before any request, with a toast, and no list is built.
        assertEquals("请输入您要搜索的用户名", ShadowToast.getTextOfLatestToast());
        assertNull(listOf(activity));
        search(activity, "   ");
        // Blanks alone are sent as a search, which returns no users. The list then shows a single
        // empty row of view type 0 with the empty-result text.
        waitFor(() -> listOf(activity) != null && listOf(activity).getItemViewType(0) == 0);
        assertEquals(0, listOf(activity).getDataCount());
        ListView list = activity.findViewById(R.id.pull_refresh_list);
        assertEquals(activity.getString(R.string.empty_search_result),
                ((TextView) row(listOf(activity), 0, list).findViewById(R.id.tv_empty_content)).getText().toString());
    }

    @Test
    public void cityAndTagFindersListTheirUsersAndTheNextPageAddsNoDuplicates() throws Exception {
        Intent intent = new Intent().putExtra("type", ActivityFindPeopleDetails.TYPE_CITY).putExtra("city_id", 310100);
        ActivityFindPeopleDetails city = Robolectric.buildActivity(ActivityFindPeopleDetails.class, intent).setup().get();
        waitFor(() -> listOf(city).getDataCount() == 2);
        assertTrue(names(listOf(city)).contains("lina"));
        listOf(city).loadNextPage();
        // Loading the next page of the two city users must add nothing. There is no change to wait
        // for, so the test sleeps 300 ms and then idles the looper once.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(2, listOf(city).getDataCount());

        intent = new Intent().putExtra("type", ActivityFindPeopleDetails.TYPE_TAG).putExtra("tag_id", 201);
        ActivityFindPeopleDetails tag = Robolectric.buildActivity(ActivityFindPeopleDetails.class, intent).setup().get();
        waitFor(() -> listOf(tag).getDataCount() > 0);
        // Tag 201 belongs to zhangwei alone among the seeded users.
        assertEquals(1, listOf(tag).getDataCount());
        assertEquals("zhangwei", listOf(tag).getUserItem(0).getUname());
    }

    @Test
    public void theAddressBookFinderWithoutPermissionCloses() {
        ActivityFindPeopleDetails activity = open(ActivityFindPeopleDetails.TYPE_CONTRACT);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Refusing the contacts permission shows a toast and closes the screen.
        assertEquals(activity.getString(R.string.find_people_no_contacts), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCityFinderWithoutACityCloses() {
        ActivityFindPeopleDetails activity = open(ActivityFindPeopleDetails.TYPE_CITY);
        // The city mode without a city_id extra fails at once and finishes.
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void followingOneselfOrTwiceIsRefusedByTheServer() throws Exception {
        List<String> errors = new ArrayList<>();
        DataRequestCallback.ApiCallback cb = new DataRequestCallback.ApiCallback() {
            @Override public void onSuccess(Object o) { errors.add("ok"); }
            @Override public void onError(Object o) { errors.add(String.valueOf(o)); }
        };
        // The API is called directly, without a screen: following oneself, and unfollowing uid 3
        // who is not followed, must both return the server's error messages.
        new Api.PeopleApi().changeFollow(1, true, cb);
        new Api.PeopleApi().changeFollow(3, false, cb);
        waitFor(() -> errors.size() == 2);
        // The two answers may arrive in either order, so the test checks membership rather than
        // position.
        assertTrue(errors.contains("不能关注自己"));
        assertTrue(errors.contains("还没有关注"));
        assertFalse(follows(1, 1));
    }
}
