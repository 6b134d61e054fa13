/*
 * Robolectric tests that pin the rules of helpers, widgets and adapters that no screen calls yet.
 * Each test builds its own activity or view, drives it directly and checks the result: number
 * parsing, pinyin sorting, dialogs and popups, pager adapters, storage, launcher badges, a
 * measuring list and the soft keyboard.
 */
package com.quareto.sociax;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.quareto.sociax.component.DialogBase;
import com.quareto.sociax.t4.adapter.AdapterGalleryAds;
import com.quareto.sociax.t4.android.popup.LocationPopup;
import com.quareto.sociax.t4.model.ModelAreaInfo;
import com.quareto.sociax.unit.AppConfigManager;
import com.quareto.sociax.unit.AppIconBadgeManager;
import com.quareto.sociax.unit.SociaxUIUtils;
import com.quareto.sociax.zhongli.infomation.view.InputPopupWindow;
import com.quareto.sociax.zhongli.weight.WrapRecyclerView;
import com.quareto.tschat.adapter.ExpressionPagerAdapter;
import com.quareto.tschat.util.MediaUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import chailease.news.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the small parts that no screen calls yet (README "Not yet joined"). */
@RunWith(RobolectricTestRunner.class)
public class UtilityRulesTest {

    @Test
    public void wordLimitsFromTheConfigZeroAndHugeMeanUnlimited() {
        // A plain number is taken as given; empty or non-numeric text gives 0.
        assertEquals(500, AppConfigManager.getWordLimitCount("500"));
        assertEquals(0, AppConfigManager.getWordLimitCount(""));
        assertEquals(0, AppConfigManager.getWordLimitCount("abc"));
        // A large limit also gives 0, the same value as no limit.
        assertEquals(0, AppConfigManager.getWordLimitCount("100000"));
        // A value beyond int range gives 0 and does not throw.
        assertEquals(0, AppConfigManager.getWordLimitCount("5000000000"));
    }

    @Test
    public void anAreaSortsByThePinyinOfItsTitleAndNeedsATitle() throws Exception {
        ModelAreaInfo area = new ModelAreaInfo(new JSONObject("{\"area_id\":\"11\",\"title\":\"北　京\",\"pid\":\"1\"}"));
        assertEquals("北　京", area.getName());
        // The full-width space in the title is dropped from the pinyin, and the sort letter is its
        // first letter in upper case.
        assertEquals("beijing", area.getName_pinyin());
        assertEquals("B", area.getSortLetters());
        assertEquals("1", area.getPid());
        // Without a title, the pid is not read either.
        assertNull(new ModelAreaInfo(new JSONObject("{\"area_id\":\"12\",\"pid\":\"1\"}")).getPid());
    }

    @Test
    public void aDialogButtonWithoutTextIsHidden() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<View> clicked = new ArrayList<>();
        DialogBase dialog = new DialogBase.Builder(activity).setTile("标题").setContent("内容")
                .setPositiveButton("确定", clicked::add).setNegativeButton("", clicked::add).build();
        // Empty button text hides the button entirely rather than leaving a blank one.
        assertEquals(View.GONE, dialog.getView(R.id.btn_dialog_negative).getVisibility());
        // The positive button passes its clicked view to the listener once.
        dialog.getView(R.id.btn_dialog_positive).performClick();
        assertEquals(1, clicked.size());
    }

    @Test
    public void aLocationActionIsToldThenThePopupCloses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        LocationPopup popup = new LocationPopup(activity, anchor);
        List<String> told = new ArrayList<>();
        popup.setActionListener(new LocationPopup.LocationActionListener() {
            @Override
            public void onRelocate() {
                told.add("relocate");
            }

            @Override
            public void onDelete() {
                told.add("delete");
            }
        });
        popup.show();
        // Runs pending main-thread work so the popup is showing before it is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.item_del_location).performClick();
        // Only the delete action is reported; relocate is not.
        assertEquals(Collections.singletonList("delete"), told);
        // The popup closes after reporting the action.
        assertFalse(popup.isShowing());
    }

    @Test
    public void anAdPageTapReachesAListenerSetAfterThePagesExist() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AdapterGalleryAds adapter = new AdapterGalleryAds(activity);
        View page = new View(activity);
        adapter.setViews(Collections.singletonList(page));
        FrameLayout container = new FrameLayout(activity);
        assertSame(page, adapter.instantiateItem(container, 0));
        List<View> clicked = new ArrayList<>();
        // The listener is set after the page exists, so the page's click must read the listener at
        // click time.
        adapter.setAdvertiseClickListener(clicked::add);
        // The listener receives the clicked page view itself.
        page.performClick();
        assertEquals(Collections.singletonList(page), clicked);
    }

    @Test
    public void anExpressionPagerShowsItsPages() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<View> pages = Arrays.asList(new View(activity), new View(activity));
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new ExpressionPagerAdapter(pages));
        activity.setContentView(pager);
        // Layout runs here, which adds the pages to the pager.
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getAdapter().getCount());
        // The adapter puts each page view into the pager itself, not into a wrapper.
        assertSame(pager, pages.get(0).getParent());
    }

    @Test
    public void withoutMountedStorageThereIsNoStorageRootOrPath() {
        // With storage unmounted, the root is null and asking for a path throws
        // FileNotFoundException.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(MediaUtils.getExternalStorageRoot());
        // fail runs only if getStoragePath returns; the expected exception skips it.
        try {
            MediaUtils.getStoragePath("chat");
            fail("a path without storage");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void aSonyBadgeOfZeroIsHidden() {
        // The manufacturer chooses the badge broadcast, so only the Sony branch is tested.
        ShadowBuild.setManufacturer("Sony");
        AppIconBadgeManager.setBadge(RuntimeEnvironment.getApplication(), 0);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.sonyericsson.home.action.UPDATE_BADGE", last.getAction());
        // The default is true, so a broadcast without the extra also fails the test.
        assertFalse(last.getBooleanExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", true));
    }

    @Test
    public void aWrapListMeasuredBeforeItHasRowsIsAsWideAsItsRows() {
        WrapRecyclerView list = new WrapRecyclerView(RuntimeEnvironment.getApplication(), null);
        // The width works out as three rows of 100 px plus 8 px of padding on each side: 316,
        // within the 1000 px limit.
        list.setPadding(8, 0, 8, 0);
        list.setLayoutManager(new LinearLayoutManager(list.getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(100, 50));
                return new RecyclerView.ViewHolder(row) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // Width is AT_MOST and height is EXACTLY, and no layout has run before this measure.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        // The list wraps its rows rather than taking all 1000 px it was allowed.
        assertEquals(316, list.getMeasuredWidth());
    }

    @Test
    public void anInputPopupHidesTheKeyboardWhenItCloses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        // The keyboard is shown first, so the assertion that follows proves it is open.
        SociaxUIUtils.showSoftKeyborad(activity, edit);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // Closing a popup that was never shown still hides the keyboard.
        new InputPopupWindow(activity, edit).dismiss();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
