/*
 * Comment-list screen built on BaseListActivity. It creates a ZhonglicommentPresenter bound to
 * itself and supplies a CommentAdapter2 over the inherited items list. It reports the inherited
 * page counter, rather than a row id, from getNextId, and shows a title bar with a back icon and a
 * divider.
 */
package com.quareto.sociax.zhongli.notify.view;

import android.support.v7.widget.RecyclerView;

import chailease.news.R;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.zhongli.adapter.CommentAdapter2;
import com.quareto.sociax.zhongli.base.BaseListActivity;
import com.quareto.sociax.zhongli.notify.module.ZlcommentListBean;
import com.quareto.sociax.zhongli.notify.presenter.ZhonglicommentPresenter;

public class ZhongliCommentListActivity extends BaseListActivity<ZhonglicommentPresenter, ZlcommentListBean.DataBean> {
    @Override
    protected void initContentViews() {
        // Passes this activity so the presenter's results come back through its showListData and
        // showListError.
        presenter =new ZhonglicommentPresenter(this);
    }

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(R.mipmap.ico_return, this).addTitleDivider();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new CommentAdapter2(this, items);
    }

    @Override
    protected long getNextId() {
        // Returns the page counter in place of the id of the last loaded row.
        return page;
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    public String getTitleText() {
        return "评论";
    }
}
