/*
 * Lists the users under one tag, named by the "tag_id" intent extra, in a ListView paged by a
 * SmartRefreshLayout footer with pull-to-refresh turned off. TagUserAdapter loads the data:
 * onLoadMore requests its next page, and onDataLoaded ends the footer's loading state. Tapping a
 * row opens the user's personal center unless their space is private to the viewer.
 */
package com.quareto.sociax.t4.android.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import chailease.news.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quareto.sociax.t4.adapter.UserBaseAdapter;
import com.quareto.sociax.t4.adapter.TagUserAdapter;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.zhongli.modules.my.PersonalCenterActivity;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.model.ModelSearchUser;
import com.quareto.sociax.thinksnsbase.bean.ListData;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

/**
 * 标签列表
 */

public class FragmentFindPeopleByTag extends FragmentSociax implements OnLoadMoreListener, OnRefreshListener {
    /**
     * Read from the "tag_id" intent extra in initIntentData. It stays 0 until then.
     */
    private int tagId;
    private SmartRefreshLayout refreshLayout;

    @Override
    public void initViews() {

        refreshLayout = (SmartRefreshLayout) findView(R.id.smart_refresh_layout);
        listView = (ListView) findView(R.id.pull_refresh_list);

        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.bg_ios)));
        listView.setDividerHeight(1);
        listView.setSelector(getResources().getDrawable(R.drawable.listitem_selector));

        // The adapter is built here with the current tagId, so initIntentData must have set it
        // first for the adapter to get the right tag.
        adapter = createAdapter();
        listView.setAdapter(adapter);

        refreshLayout.setEnableRefresh(false);
        // Only the footer pages the list; onRefresh stays empty because refresh is disabled.
        refreshLayout.setEnableLoadMore(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_people_userlist;
    }

    @Override
    public UserBaseAdapter createAdapter() {
        listData = new ListData<>();
        // The target uid is the "uid" intent extra, or the signed-in user's uid when the extra is
        // absent; tagId is copied by value at this moment.
        return new TagUserAdapter(this, listData, getActivity().getIntent().getIntExtra("uid", Quareto.getCurrentUser().getUid()), tagId);
    }

    @Override
    public void initIntentData() {
        // Without the extra there is no tag to list, so a failure toast is shown and the activity
        // closes.
        if (getActivity().getIntent().hasExtra("tag_id")) {
            tagId = getActivity().getIntent().getIntExtra("tag_id", 0);

        } else {
            Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    @Override
    public void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is looked up by id. Another user's page is blocked with a toast when
                // their space_privacy is 1, while your own always opens.
                ModelSearchUser user = (ModelSearchUser) adapter.getUserAt((int) id);
                if (Quareto.getCurrentUser().getUid() != user.getUid() && 1 == user.getSpace_privacy()) {
                    ToastUtils.showShortResource(R.string.tip_no_oauth_to_other_home);
                    return;
                } else {
                    Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
                    intent.putExtra("UID", user.getUid());
                    startActivity(intent);
                }
            }
        });
        // The fragment passes itself to refreshLayout here. Its onLoadMore asks the adapter for
        // the next page.
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public View getEmptyView() {
        return findView(R.id.default_people_bg);
    }

    @Override
    public void refreshAdapter() {
        adapter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Skips the request if the adapter has not been created yet.
        if (adapter != null) {
            adapter.loadNextPage();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    @Override
    public void onDataLoaded(ListData<SociaxItem> list) {
        super.onDataLoaded(list);
        // Ends the footer's loading animation after every delivered page, so a later swipe can
        // fire onLoadMore again.
        refreshLayout.finishLoadMore();
    }
}
