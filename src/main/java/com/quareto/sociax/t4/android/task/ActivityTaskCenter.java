package com.quareto.sociax.t4.android.task;

import android.view.View;
import android.widget.TextView;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;

import chailease.news.R;

/** "任务中心" in its plainest form: the app has no 任务中心 to list yet, so it says so. */
public class ActivityTaskCenter extends QuaretoAbscractActivity {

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
        return "任务中心";
    }

    @Override
    protected void initData() {
        TextView empty = (TextView) findViewById(R.id.tv_empty);
        empty.setText("暂无任务");
        empty.setVisibility(View.VISIBLE);
    }
}
