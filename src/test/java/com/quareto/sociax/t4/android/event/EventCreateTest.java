/*
 * Robolectric tests walk through event creation against a stub server, logged in as one seeded
 * user. Each sub-screen the create activity starts for a result is handled the same way: the test
 * builds it from the captured intent, fills it in and passes its result code and intent back with
 * `receiveResult`. These sub-screens are location, cost, details and the gallery picker. Private
 * pickers and dialogs are reached through the support helper `field`, and the popup views are
 * reached through `DateTimePickerAccess`. The main test then checks the `events` and
 * `event_attachs` tables and reads the new event back through the event list and detail screens.
 * The others check validation on the create screen and the exit confirmation.
 */
package com.quareto.sociax.t4.android.event;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quareto.sociax.t4.adapter.EventPagerAdapter;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.popup.MessageDialog;
import com.quareto.sociax.t4.component.LazyViewPager;
import com.quareto.sociax.t4.model.EventCiModel;
import com.quareto.sociax.t4.model.EventListModel;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import chailease.news.R;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import stubserver.Store;
import stubserver.StubServer;

import static com.quareto.sociax.t4.android.event.EventTestSupport.all;
import static com.quareto.sociax.t4.android.event.EventTestSupport.field;
import static com.quareto.sociax.t4.android.event.EventTestSupport.loginAs;
import static com.quareto.sociax.t4.android.event.EventTestSupport.pick;
import static com.quareto.sociax.TestSupport.waitFor;
import static com.quareto.sociax.t4.android.event.EventTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating an event through its screens and finding it under "started". */
@RunWith(RobolectricTestRunner.class)
public class EventCreateTest {

    /**
     * Kept so tests can count and search rows in the stub tables.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        // Resetting the store leaves the user with no events and no attachments, so counts like 1
        // and 3 hold.
        store = StubServer.start().store();
        store.reset();
        Quareto.setCurrentUser(null);
        loginAs("zhangwei", "123456");
    }

    /** Opens the create screen with the server's categories, as its caller passes them. */
    private static EventCreateActivity openCreate() throws Exception {
        // Fetches the categories from the stub API and turns each `cid` and `name` pair into an
        // `EventCiModel`, the list passed under the extra `category`.
        JSONArray json = new JSONArray(Quareto.getInstance().getEventApi().getCategories());
        ArrayList<EventCiModel> categories = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            categories.add(new EventCiModel(json.getJSONObject(i).getInt("cid"), json.getJSONObject(i).getString("name")));
        }
        return Robolectric.buildActivity(EventCreateActivity.class, new Intent().putExtra("category", categories))
                .setup().get();
    }

    /**
     * Writes a 40 by 30 PNG of one colour to the cache directory and returns its absolute path.
     * Giving each picture its own colour makes the files differ.
     */
    private static String picture(String name, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    private static void chooseFromGallery(Activity activity, String... paths) {
        // Expects the source-choice dialog from the last click to be the latest dialog, with its
        // options in `listView`.
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0); // 本地图片
        // The gallery is started for a result; the test replies with the given paths under
        // `EXTRA_RESULT`, as the picker would.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Arrays.asList(paths))));
    }

    @Test
    public void aCreatedEventWithCoverAndTwoPicturesShowsUnderStarted() throws Exception {
        EventCreateActivity create = openCreate();
        ((EditText) create.findViewById(R.id.event_name_tv)).setText("读书会");

        // cover: picked from the gallery, uploaded once
        create.findViewById(R.id.event_upload_img).performClick();
        chooseFromGallery(create, picture("cover.png", 0xff3366cc));
        // The cover uploads as soon as it is chosen, so the toast and the attachment row come
        // before the event is published.
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> store.list("event_attachs").size() == 1);
        assertEquals(1, store.list("event_attachs").size());

        // times: tomorrow 10:00 to 12:00
        create.findViewById(R.id.event_stime_ll).performClick();
        // In `pick`, the first value 1 picks tomorrow's day, followed by hour 10 and minute 0,
        // matching the dates built below.
        pick(((DateTimePickerAccess) () -> field(create, "startTimePicker")).content(), 1, 10, 0);
        create.findViewById(R.id.event_etime_ll).performClick();
        pick(((DateTimePickerAccess) () -> field(create, "endTimePicker")).content(), 1, 12, 0);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Calendar months start at 0, hence the +1; a January tomorrow formats as "01".
        String day = String.format("%d-%02d-%02d", tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1,
                tomorrow.get(Calendar.DAY_OF_MONTH));
        assertEquals(day + " 10:00", ((TextView) create.findViewById(R.id.event_stime_tv)).getText().toString());
        assertEquals(day + " 12:00", ((TextView) create.findViewById(R.id.event_etime_tv)).getText().toString());

        // place: the map screen's answer
        create.findViewById(R.id.event_location_rl).performClick();
        ShadowActivity.IntentForResult locate = shadowOf(create).getNextStartedActivityForResult();
        // The location screen is started with request code 1200, and the create screen expects its
        // answer under that code.
        assertEquals(1200, locate.requestCode);
        // Only `create()` is run, which is enough for the map view and its save button.
        EventLocationActivity location = Robolectric.buildActivity(EventLocationActivity.class, locate.intent).create().get();
        TextView marker = ((com.amap.api.maps2d.MapView) location.findViewById(R.id.location_map)).getInfoWindowView();
        // The marker text arrives after an address lookup, which must start with the city before
        // saving.
        waitFor(() -> marker.getText().toString().startsWith("上海市"));
        location.findViewById(R.id.save_tv).performClick();
        shadowOf(create).receiveResult(locate.intent, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());

        // number of people
        create.findViewById(R.id.event_number_rl).performClick();
        MessageDialog numberDialog = (MessageDialog) field(create, "numberDialog");
        // Types 30 into the dialog's first EditText; 30 comes back as the event's
        // `getMainNumber()`.
        all(numberDialog.getContentView(), EditText.class).get(0).setText("30");
        withText(numberDialog.getContentView(), "确定").performClick();

        // cost
        create.findViewById(R.id.event_money_rl).performClick();
        ShadowActivity.IntentForResult costRequest = shadowOf(create).getNextStartedActivityForResult();
        EventCastActivity cost = Robolectric.buildActivity(EventCastActivity.class, costRequest.intent).setup().get();
        ((EditText) cost.findViewById(R.id.event_cast_et)).setText("20");
        ((EditText) cost.findViewById(R.id.event_cast_detail_et)).setText("含茶点");
        // The cost screen returns its result when its title's right text is clicked.
        cost.getCustomTitle().getRightText().performClick();
        shadowOf(create).receiveResult(costRequest.intent, shadowOf(cost).getResultCode(), shadowOf(cost).getResultIntent());

        // category: 培训 (the second)
        create.findViewById(R.id.event_category_rl).performClick();
        // Index 1 picks the second category from the list loaded in `openCreate`.
        pick(((DateTimePickerAccess) () -> field(create, "categoryPicker")).content(), 1);
        assertEquals("培训", ((TextView) create.findViewById(R.id.event_category_tv)).getText().toString());

        // details: text and two pictures, uploaded on save
        create.findViewById(R.id.event_detail_rl).performClick();
        ShadowActivity.IntentForResult detailRequest = shadowOf(create).getNextStartedActivityForResult();
        EventDetailCreateActivity detail = Robolectric.buildActivity(EventDetailCreateActivity.class,
                detailRequest.intent).setup().get();
        ((EditText) detail.findViewById(R.id.event_detail_et)).setText("一起读《平凡的世界》");
        detail.findViewById(R.id.event_album_ll).performClick();
        ShadowActivity.IntentForResult album = shadowOf(detail).getNextStartedActivityForResult();
        // The album is requested with code 156, and its answer carries the paths under
        // `select_result`.
        assertEquals(156, album.requestCode);
        shadowOf(detail).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Arrays.asList(picture("a.png", 0xffcc0000), picture("b.png", 0xff00cc00)))));
        // Saving uploads the two pictures before the screen finishes, so the test waits for it to
        // finish and then checks the result.
        detail.getCustomTitle().getRightText().performClick();
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(create).receiveResult(detailRequest.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals("一起读《平凡的世界》", ((TextView) create.findViewById(R.id.event_detail_tv)).getText().toString());

        // publish
        create.getCustomTitle().getRightText().performClick();
        // Publishing is asynchronous; the activity finishes after the server accepts the event.
        waitFor(create::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Three attachments: the cover from earlier and the two detail pictures.
        assertEquals(3, store.list("event_attachs").size());

        // the new event heads the "started" list, and its details hold what was entered
        EventCategoryActivity mine = Robolectric.buildActivity(EventCategoryActivity.class).setup().get();
        LazyViewPager pager = mine.findViewById(R.id.event_vp);
        // Page 0 of the pager is the "started" list; its ListView exists only once that page's
        // fragment has a view.
        ListView started = ((EventPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.pull_refresh_list);
        waitFor(() -> started.getAdapter().getCount() > 0);
        // Exactly one event, since the store was reset and this is the user's only creation.
        assertEquals(1, started.getAdapter().getCount());
        EventListModel.DataBean event = (EventListModel.DataBean) started.getAdapter().getItem(0);
        assertEquals("读书会", event.getTitle());
        assertEquals("培训", event.getCate());
        assertEquals(30, event.getMainNumber());
        assertEquals("上海市", event.getCity());
        assertTrue(event.getCover().startsWith(StubServer.SITE_URL + "files/"));

        started.performItemClick(started.getAdapter().getView(0, null, started), 0, 0);
        // The detail screen is built from the intent that the tap started.
        EventDetailActivity shown = Robolectric.buildActivity(EventDetailActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        TextView content = shown.findViewById(R.id.tv_event_content);
        waitFor(() -> content.getText().length() > 0);
        assertEquals("一起读《平凡的世界》", content.getText().toString());
        assertEquals("费用：20（含茶点）", ((TextView) shown.findViewById(R.id.tv_event_price)).getText().toString());
        assertEquals(2, ((LinearLayout) shown.findViewById(R.id.ll_event_pictures)).getChildCount());
        JsonObject saved = store.find("events", "name", "读书会");
        // `stime` is stored as seconds, so it is multiplied by 1000 for `Date`, and the result
        // formatted in the local zone must read tomorrow at 10:00.
        assertEquals(day + " 10:00", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(new java.util.Date(Long.parseLong(saved.get("stime").getAsString()) * 1000)));
    }

    @Test
    public void aMissingTitleIsRefusedWithoutARequest() throws Exception {
        EventCreateActivity create = openCreate();
        // Counted before publishing, so any request that reached the server would show up as a new
        // row.
        int events = store.list("events").size();
        create.getCustomTitle().getRightText().performClick();
        assertEquals("请填写活动标题", ShadowToast.getTextOfLatestToast());
        // The publish button stays enabled and no progress dialog is made, so a refused save
        // leaves the screen ready for another try.
        assertTrue(create.getCustomTitle().getRightText().isEnabled());
        assertNull(field(create, "progressDialog"));
        // Gives any stray request time to reach the server before the count is compared.
        waitFor(() -> false);
        assertEquals(events, store.list("events").size());
        assertFalse(create.isFinishing());
    }

    @Test
    public void anEndBeforeTheStartIsRefused() throws Exception {
        EventCreateActivity create = openCreate();
        create.findViewById(R.id.event_stime_ll).performClick();
        // The start is set to two days ahead at 10:00, which every later end is measured against.
        pick(((DateTimePickerAccess) () -> field(create, "startTimePicker")).content(), 2, 10, 0);
        // a start in the past is refused too, and the start chosen before stays the one ends are held to
        create.findViewById(R.id.event_stime_ll).performClick();
        // Day 0 at 00:00 has already passed, so it is refused, and the earlier start stays in
        // effect.
        pick(((DateTimePickerAccess) () -> field(create, "startTimePicker")).content(), 0, 0, 0);
        assertEquals("开始时间必须大于当前时间", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.event_etime_ll).performClick();
        // Tomorrow at 10:00 is before the start, so the end is refused and its field stays empty.
        pick(((DateTimePickerAccess) () -> field(create, "endTimePicker")).content(), 1, 10, 0);
        assertEquals("结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());
        TextView end = create.findViewById(R.id.event_etime_tv);
        assertEquals("", end.getText().toString());
        // a refused end leaves the end chosen before, which a later start before it keeps
        create.findViewById(R.id.event_etime_ll).performClick();
        pick(((DateTimePickerAccess) () -> field(create, "endTimePicker")).content(), 2, 12, 0);
        // Day 2 at 12:00 is after the start, so it is taken, and that text is kept for comparison.
        String chosen = end.getText().toString();
        create.findViewById(R.id.event_etime_ll).performClick();
        // A refused end at tomorrow 10:00 must not replace the accepted 12:00.
        pick(((DateTimePickerAccess) () -> field(create, "endTimePicker")).content(), 1, 10, 0);
        create.findViewById(R.id.event_stime_ll).performClick();
        // A new start of 11:00 on the same day is still before the 12:00 end, so the end is left
        // as it was.
        pick(((DateTimePickerAccess) () -> field(create, "startTimePicker")).content(), 2, 11, 0);
        assertEquals(chosen, end.getText().toString());
    }

    @Test
    public void backAsksBeforeLeavingAndLeavesOnlyWhenConfirmed() throws Exception {
        EventCreateActivity create = openCreate();
        // Back is sent as a down and an up event, and it opens the exit dialog instead of
        // finishing.
        create.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        create.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        MessageDialog exit = (MessageDialog) field(create, "exitDialog");
        assertTrue(exit.isShowing());
        assertFalse(create.isFinishing());
        // Continuing closes the dialog and keeps the screen open.
        withText(exit.getContentView(), "继续填写").performClick();
        assertFalse(exit.isShowing());
        assertFalse(create.isFinishing());
        create.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Confirming from the dialog is what finishes the activity.
        withText(exit.getContentView(), "确定返回").performClick();
        assertTrue(create.isFinishing());
    }

    /** Reads a picker field and gives its popup's view. */
    private interface DateTimePickerAccess {
        /**
         * Implemented by each test's lambda, which reads a picker field from the activity by name.
         */
        Object get() throws Exception;

        /**
         * The picker arrives as a plain Object, so `getContentView` is found by name on its
         * runtime class. `getMethod` sees only public methods and throws if none matches.
         */
        default android.view.View content() throws Exception {
            Object picker = get();
            return (android.view.View) picker.getClass().getMethod("getContentView").invoke(picker);
        }
    }
}
