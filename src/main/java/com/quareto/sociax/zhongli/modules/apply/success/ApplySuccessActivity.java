/*
 * Shows a fixed confirmation screen from the fragment_apply_success layout, with no title text.
 * Its one button closes the activity through the click handler in the generated binding.
 */
package com.quareto.sociax.zhongli.modules.apply.success;

import android.annotation.SuppressLint;
import android.os.Bundle;

import butterknife.OnClick;

import chailease.news.R;

import com.quareto.sociax.zhongli.base.BaseNormalActivity;

public class ApplySuccessActivity extends BaseNormalActivity{


    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup goes through onCreateBase rather than super.onCreate, which is why the
        // MissingSuperCall lint is suppressed.
        super.onCreateBase(savedInstanceState);
    }

    @OnClick({R.id.bt_know})
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void initContentViews() {

    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_apply_success;
    }
}
