package com.quareto.sociax.t4.android;

import chailease.news.R;

/** Home: hosts the app's tabs. */
public class ActivityHome extends QuaretoAbscractActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected boolean isTitleBarVisible() {
        return false;
    }
}
