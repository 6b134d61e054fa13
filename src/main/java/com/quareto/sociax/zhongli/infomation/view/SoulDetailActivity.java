/*
 * Detail screen opened from the list rows, with a return-icon title bar and a fixed title over its
 * own layout.
 */
package com.quareto.sociax.zhongli.infomation.view;

import chailease.news.R;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;

public class SoulDetailActivity extends QuaretoAbscractActivity {


    @Override
    public CustomTitle createTitle() {
        return new LeftAndRightTitle(R.mipmap.ico_return, this);
    }

    @Override
    public String getTitleText() {
        return "心灵驿站";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_soul_detail;
    }
}
