package com.quareto.sociax.t4.android.draft;

import android.view.View;
import android.widget.TextView;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;

import chailease.news.R;

/** "草稿箱" in its plainest form: the app has no 草稿箱 to list yet, so it says so. */
public class ActivityMyDraft extends QuaretoAbscractActivity {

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
        return "草稿箱";
    }

    @Override
    protected void initData() {
        TextView empty = (TextView) findViewById(R.id.tv_empty);
        empty.setText("草稿箱是空的");
        empty.setVisibility(View.VISIBLE);
    }
}
