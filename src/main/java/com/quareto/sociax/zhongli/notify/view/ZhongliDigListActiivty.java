/*
 * List screen built on BaseListActivity that creates a ZhongliDigPresenter bound to itself. It
 * supplies a DigAdapter over the inherited items list and returns the page counter from getNextId.
 * Its title uses a back icon and a divider; unlike the comment list, it does not override
 * title-bar visibility.
 */
package com.quareto.sociax.zhongli.notify.view;

import android.support.v7.widget.RecyclerView;

import chailease.news.R;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.zhongli.adapter.DigAdapter;
import com.quareto.sociax.zhongli.base.BaseListActivity;
import com.quareto.sociax.zhongli.notify.module.ZlDigListBean;
import com.quareto.sociax.zhongli.notify.presenter.ZhongliDigPresenter;

public class ZhongliDigListActiivty extends BaseListActivity<ZhongliDigPresenter, ZlDigListBean.DataBean>{

    @Override
    protected void initContentViews() {
        // Binds the presenter to this activity so that loaded rows and errors call back into it.
        presenter = new ZhongliDigPresenter(this);
    }

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(R.mipmap.ico_return, this).addTitleDivider();
    }

    @Override
    public String getTitleText() {
        return "点赞";
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new DigAdapter(this,items);
    }

    @Override
    protected long getNextId() {
        // Returns the page counter, not the id of the last loaded row.
        return page;
    }
}
