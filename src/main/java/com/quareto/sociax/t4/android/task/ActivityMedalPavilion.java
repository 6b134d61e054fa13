package com.quareto.sociax.t4.android.task;

import android.view.View;
import android.widget.TextView;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;

import chailease.news.R;

/** "勋章馆" in its plainest form: the app has no 勋章馆 to list yet, so it says so. */
public class ActivityMedalPavilion extends QuaretoAbscractActivity {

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
        return "勋章馆";
    }

    @Override
    protected void initData() {
        TextView empty = (TextView) findViewById(R.id.tv_empty);
        empty.setText("还没有获得勋章");
        empty.setVisibility(View.VISIBLE);
    }
}
