package com.quareto.sociax.t4.android.weibo;

import android.view.View;
import android.widget.TextView;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;

import chailease.news.R;

/** "我的收藏" in its plainest form: the app has no 我的收藏 to list yet, so it says so. */
public class ActivityCollectedWeibo extends QuaretoAbscractActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_list;
    }

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(R.mipmap.ico_return, this).addTitleDivider();
    }

    @Override
    public String getTitleText() {
        return "我的收藏";
    }

    @Override
    protected void initData() {
        TextView empty = (TextView) findViewById(R.id.tv_empty);
        empty.setText("还没有收藏");
        empty.setVisibility(View.VISIBLE);
    }
}
