/*
 * Shows a paged list of apply records whose data comes from ApplyRecordPresenter and is drawn by
 * ApplyRecordAdapter. The integer intent extra "TYPE_HISTORY" (0 when absent) is kept in type,
 * which both chooses the title string and is handed to the adapter.
 */
package com.quareto.sociax.zhongli.infomation.view;

import android.support.v7.widget.RecyclerView;

import chailease.news.R;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.zhongli.adapter.ApplyRecordAdapter;
import com.quareto.sociax.zhongli.base.BaseListActivity;
import com.quareto.sociax.zhongli.base.BaseListView;
import com.quareto.sociax.zhongli.bean.ApplyRecordBean;
import com.quareto.sociax.zhongli.infomation.presenter.ApplyRecordPresenter;

public class ApplyRecordActivity extends BaseListActivity<ApplyRecordPresenter, ApplyRecordBean.DataBean> implements BaseListView<ApplyRecordBean.DataBean> {

    private int type;

    @Override
    protected long getNextId() {
        // Paging uses the inherited page counter rather than the id of the last item.
        return page;
    }

    @Override
    protected void initData() {
        super.initData();
        type = getIntent().getIntExtra("TYPE_HISTORY", 0);
    }

    @Override
    protected CustomTitle createTitle() {
        // Reads the same extra again here, so type is set whenever the title is built, no matter
        // whether initData has already run.
        type = getIntent().getIntExtra("TYPE_HISTORY", 0);
        return new LeftAndRightTitle(R.mipmap.ico_return, this).addTitleDivider();
    }

    @Override
    protected void initContentViews() {
        // The presenter gets this activity as its list view, so loaded items come back through
        // BaseListView.
        presenter = new ApplyRecordPresenter(this);
    }

    @Override
    public String getTitleText() {
        // type 1024 shows the notification title, anything else the message title
        return getResources().getString(type == 1024? R.string.apply_notify:R.string.apply_message);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter shares the base list's items and receives type.
        return new ApplyRecordAdapter(this, items, type);
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }
}
