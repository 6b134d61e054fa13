/*
 * A screen with no logic of its own: its layout, back-arrow title with divider, and title text
 * come from the base activity hooks.
 */
package com.quareto.sociax.t4.android.login;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;

import chailease.news.R;

/** The terms of use, as the registration's terms link opens them. */
public class ActivityUseRuleDetail extends QuaretoAbscractActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_use_rule_detail;
    }

    @Override
    protected CustomTitle createTitle() {
        // Uses the same back-arrow title with divider as the login screen.
        return new LeftAndRightTitle(R.mipmap.ico_return, this).addTitleDivider();
    }

    @Override
    public String getTitleText() {
        return getString(R.string.use_rule_title);
    }
}
