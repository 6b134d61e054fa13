/*
 * Reads the phone's contacts through a CursorLoader, turns each usable number into a
 * ModelSearchUser and shows the rows with InviteContactAdapter. initViews starts the loader.
 * ContactsLoaderCallbacks.loadContacts then builds the list, replaces the adapter and refreshes
 * it, or shows the empty layout when no number qualifies. While scrolling, a header above the list
 * switches between the registered-friends and invite-friends titles, and it is pushed up as the
 * last registered row leaves the top. Tapping a row with a nonzero uid opens that user's personal
 * center, subject to the space privacy check.
 */
package com.quareto.sociax.t4.android.fragment;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import chailease.news.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quareto.sociax.t4.adapter.InviteContactAdapter;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.zhongli.modules.my.PersonalCenterActivity;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.model.ModelSearchUser;
import com.quareto.sociax.thinksnsbase.activity.widget.EmptyLayout;
import com.quareto.sociax.thinksnsbase.bean.ListData;
import com.quareto.sociax.unit.MatcherUtils;

/**
 * 联系人列表
 */

public class FragmentFindPeopleByContract extends FragmentSociax {

    /**
     * Column order matters: loadContacts reads index 0 as the display name and index 1 as the
     * number.
     */
    private static final String[] PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
    };
    private ContactsLoaderCallbacks loaderCallbacks;
    private EmptyLayout emptyLayout;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout titleLayout;
    private TextView titleUserView;
    /**
     * Position of the registered row that is followed by a row with empty following. It is found
     * during scrolling, kept between scroll events, and is 0 until found.
     */
    private int stickyIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.smart_refresh_layout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        listView = (ListView) findView(R.id.pull_refresh_list);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.bg_listview_divider)));
        listView.setDividerHeight(1);
        listView.setSelector(getResources().getDrawable(R.drawable.listitem_selector));
        emptyLayout = (EmptyLayout) findView(R.id.empty_layout);
        emptyLayout.setNoDataContent("你还没有联系人");
        titleUserView = (TextView) findView(R.id.title_layout_user);
        loaderCallbacks = new ContactsLoaderCallbacks();
        // Uses the activity's LoaderManager with id 10; results arrive in
        // ContactsLoaderCallbacks.onLoadFinished.
        getActivity().getLoaderManager().initLoader(10, null, loaderCallbacks);
        titleLayout = (LinearLayout) findView(R.id.title_layout);
        // Stays hidden until onScroll first sees at least two rows to compare.
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    public void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with uid 0 do nothing on tap, so only contacts that carry a uid open a
                // profile.
                ModelSearchUser user = (ModelSearchUser) adapter.getUserAt((int) id);
                if (user != null && user.getUid() != 0) {
                    if (Quareto.getCurrentUser().getUid() != user.getUid() && 1 == user.getSpace_privacy()) {
                        ToastUtils.showShortResource(R.string.tip_no_oauth_to_other_home);
                        return;
                    } else {
                        Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
                        intent.putExtra("UID", user.getUid());
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滚动时更新悬停的分组标题（已注册好友 / 邀请好友）
                if (adapter != null && adapter.getDataCount() > 0 && firstVisibleItem + 1 < adapter.getDataCount() && firstVisibleItem >= 0) {
                    titleLayout.setVisibility(View.VISIBLE);
                    ModelSearchUser currentUser = (ModelSearchUser) adapter.getUserAt(firstVisibleItem);
                    ModelSearchUser nextUser = (ModelSearchUser) adapter.getUserAt(firstVisibleItem + 1);

                    if (firstVisibleItem == 0) {
                        // At the very top the title follows the first row: a non-null following
                        // means registered friends, otherwise invite friends.
                        titleUserView.setText(currentUser.getFollowing() != null ? R.string.contract_ts_friends : R.string.contract_invite_friends);
                    }
                    // The boundary is the registered row whose next row has empty following; with
                    // registered rows 0 to 2 and contacts from row 3 on, stickyIndex becomes 2
                    // once row 2 is first visible.
                    if (currentUser.getUid() > 0 && TextUtils.isEmpty(nextUser.getFollowing())) {
                        stickyIndex = firstVisibleItem;
                    }
                    // Any other first row puts the header back in its normal position, undoing an
                    // earlier push-up.
                    if (firstVisibleItem != stickyIndex) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        layoutParams.topMargin = 0;
                        titleLayout.setLayoutParams(layoutParams);
                    }

                    if (stickyIndex > 0 && stickyIndex == firstVisibleItem) {
                        View firstView = view.getChildAt(0);
                        if (firstView != null) {
                            final int titleHeight = titleLayout.getHeight();
                            final int bottom = firstView.getBottom();
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                            // As the boundary row scrolls off, the header slides up by the
                            // overlap; with a 40 px header and the row's bottom at 25 px,
                            // topMargin becomes -15.
                            if (bottom < titleHeight) {
                                layoutParams.topMargin = bottom - titleHeight;
                                titleLayout.setLayoutParams(layoutParams);
                                titleUserView.setText(R.string.contract_ts_friends);
                            }
                        }
                    } else if (stickyIndex > 0 && firstVisibleItem > stickyIndex) {
                        // Once the list is scrolled past the boundary row, the header names the
                        // invite section.
                        titleUserView.setText(R.string.contract_invite_friends);
                    }

                }
            }
        });
    }

    @Override
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    public EmptyLayout getEmptyLayout() {
        return emptyLayout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_userlist;
    }

    @Override
    public void initData() {
    }

    class ContactsLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            // Queries every phone number row, sorted by display name in ascending order using the
            // device's locale collation.
            return new CursorLoader(getActivity(),
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    PROJECTION,
                    null,
                    null,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            // Each finished load rebuilds the list from the cursor it delivers.
            loadContacts(loader, (Cursor) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        public void loadContacts(Loader<Cursor> loader, Cursor cursor) {
            StringBuilder numbers = new StringBuilder();
            // A fresh list is made each time, so rows from an earlier cursor are dropped.
            listData = new ListData<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Spaces are stripped before the checks, so a number written as "555 0101" is
                    // stored as "5550101".
                    String number = cursor.getString(1).replaceAll(" ", "");
                    String name = cursor.getString(0);
                    // Empty numbers and numbers that MatcherUtils.isFixedPhone accepts are left
                    // out; every other number becomes a row carrying only a phone and a name.
                    if (!TextUtils.isEmpty(number) && !MatcherUtils.isFixedPhone(number)) {
                        ModelSearchUser user = new ModelSearchUser();
                        numbers.append("," + number);
                        user.setPhone(number);
                        user.setUname(name);
                        listData.add(user);
                    }
                }
            }
            // Each load that has data replaces the adapter, and the list is bound to the new
            // adapter before refreshAdapter runs.
            if (listData.size() > 0) {
                adapter = new InviteContactAdapter(FragmentFindPeopleByContract.this, listData, getActivity().getIntent().getIntExtra("uid", Quareto.getCurrentUser().getUid()));
                listView.setAdapter(adapter);
                refreshAdapter();
            } else {
                // When no number qualifies, the empty layout gets error type 3; its no-data text
                // was set in initViews.
                emptyLayout.setErrorType(3);
            }
        }
    }
}
