/*
 * Screen listing the users who liked a post. It reads post_id from the intent and hosts a
 * FragmentPostDigg for that id inside R.id.ll_content, under a title with a back icon.
 */
package com.quareto.sociax.t4.android.weiba;

import android.content.Intent;
import android.os.Bundle;

import chailease.news.R;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.fragment.FragmentPostDigg;

/**
 * 点赞人列表页面
 */
public class ActivityPostCommon extends QuaretoAbscractActivity {

    private FragmentPostDigg postDiggFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        // A missing post_id extra yields 0, which is passed to the fragment unchanged.
        int post_id = intent.getIntExtra("post_id", 0);
        postDiggFragment = FragmentPostDigg.newInstance(post_id);
        // Uses the base activity's fragmentTransaction, committed once from onCreate after
        // super.onCreate returns.
        fragmentTransaction
                .add(R.id.ll_content, postDiggFragment)
                .commit();
    }

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(R.drawable.img_back,
                ActivityPostCommon.this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    public String getTitleText() {
        return "点赞人列表";
    }

}
