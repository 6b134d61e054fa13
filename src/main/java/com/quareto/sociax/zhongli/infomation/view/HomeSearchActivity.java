/*
 * A search screen built on the base activity with layout activity_home_search; once base setup is
 * done, the ll_search_top layout is passed to addTopView, and a visible title bar gets null title
 * text.
 */
package com.quareto.sociax.zhongli.infomation.view;

import android.os.Bundle;
import android.widget.LinearLayout;

import chailease.news.R;

import com.quareto.sociax.t4.android.QuaretoAbscractActivity;

public class HomeSearchActivity extends QuaretoAbscractActivity {

    private LinearLayout searchTopLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateBase(savedInstanceState);
        // View lookup happens only after the base onCreateBase setup.
        initViews();
    }

    private void initViews() {
        searchTopLayout = (LinearLayout) findViewById(R.id.ll_search_top);
        addTopView(searchTopLayout);
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_search;
    }
}
