/*
 * Shows the signed-in user's score and level from UsersApi.getUserCredit, and links to the score's
 * other screens. initData wires the buttons first and then starts the request, whose callback
 * writes straight into the views. The gifts button reads the current user's uid when tapped.
 */
package com.quareto.sociax.t4.android.gift;

import android.content.Intent;
import android.widget.TextView;

import com.quareto.sociax.api.Api;
import com.quareto.sociax.t4.android.adapter.BindAccountPresenter;
import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;

import org.json.JSONObject;

import chailease.news.R;

/** The current user's score and level, as the server counts them (getUserCredit), and the score's screens. */
public class ActivityMyScore extends QuaretoAbscractActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_score;
    }

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(R.mipmap.ico_return, this).addTitleDivider();
    }

    @Override
    public String getTitleText() {
        return "我的积分";
    }

    @Override
    protected void initData() {
        // The score's own screens: give score away, spend it in the shop, see the gifts got.
        findViewById(R.id.tv_score_transfer).setOnClickListener(v -> startActivity(new Intent(this, ActivityScoreTransfer.class)));
        findViewById(R.id.tv_score_shop).setOnClickListener(v -> startActivity(new Intent(this, ActivityScoreShop.class)));
        findViewById(R.id.tv_my_gift).setOnClickListener(v -> startActivity(new Intent(this, ActivityUserGift.class)
                .putExtra("uid", Quareto.getCurrentUser().getUid())));
        findViewById(R.id.tv_bind_account).setOnClickListener(v -> BindAccountPresenter.open(this));
        new Api.UsersApi().getUserCredit(new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                // This callback gets a parsed JSONObject, unlike the credit API callbacks that
                // parse data.toString(). Any other type would throw ClassCastException.
                JSONObject credit = (JSONObject) data;
                ((TextView) findViewById(R.id.tv_score)).setText(String.valueOf(credit.optInt("score")));
                // A missing "score" shows 0. A missing or non-object "level" leaves the level text
                // empty.
                JSONObject level = credit.optJSONObject("level");
                ((TextView) findViewById(R.id.tv_score_level)).setText(level == null ? "" : level.optString("name"));
            }

            @Override
            public void onError(Object data) {
                ToastUtils.showShortMessage(String.valueOf(data));
            }
        });
    }
}
