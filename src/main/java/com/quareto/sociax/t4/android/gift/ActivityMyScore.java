package com.quareto.sociax.t4.android.gift;

import android.widget.TextView;

import com.quareto.sociax.api.Api;
import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;

import org.json.JSONObject;

import chailease.news.R;

/** The current user's score and level, as the server counts them (getUserCredit). */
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
        new Api.UsersApi().getUserCredit(new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject credit = (JSONObject) data;
                ((TextView) findViewById(R.id.tv_score)).setText(String.valueOf(credit.optInt("score")));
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
