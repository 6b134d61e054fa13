/*
 * Shows a read-only card built entirely from the launching intent's extras: face picture, name,
 * intro, numeric id and group names. Nothing is fetched from the network, and initData only fills
 * the views of activity_scan, so the caller must supply every extra. An id that is missing shows
 * as 0.
 */
package com.quareto.sociax.t4.android.erweima;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;

import java.util.ArrayList;

import chailease.news.R;

/** The user's card, as it is given: "userImg", "userName", "userIntro", "uid" and "user_group". */
public class ActivityScan extends QuaretoAbscractActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(R.mipmap.ico_return, this).addTitleDivider();
    }

    @Override
    public String getTitleText() {
        return "我的名片";
    }

    @Override
    protected void initData() {
        // The default_user picture stands in while the face picture loads.
        Glide.with(this).load(getIntent().getStringExtra("userImg"))
                .placeholder(R.drawable.default_user).into((ImageView) findViewById(R.id.iv_card_face));
        ((TextView) findViewById(R.id.tv_card_name)).setText(getIntent().getStringExtra("userName"));
        // An absent intro, an empty one or the literal text "null" all show the empty_user_intro
        // string instead.
        String intro = getIntent().getStringExtra("userIntro");
        ((TextView) findViewById(R.id.tv_card_intro)).setText(TextUtils.isEmpty(intro) || "null".equals(intro)
                ? getString(R.string.empty_user_intro) : intro);
        ((TextView) findViewById(R.id.tv_card_uid)).setText("ID: " + getIntent().getIntExtra("uid", 0));
        // Missing groups show nothing; otherwise the names are joined with single spaces, so [a,
        // b] becomes "a b".
        ArrayList<String> groups = getIntent().getStringArrayListExtra("user_group");
        ((TextView) findViewById(R.id.tv_card_group)).setText(groups == null ? "" : TextUtils.join(" ", groups));
    }
}
