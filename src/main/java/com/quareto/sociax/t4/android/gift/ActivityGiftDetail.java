/*
 * Shows one score-shop gift. initData reads the ModelShopGift passed as "modelGift", wires the
 * exchange button and asks the credit API for the full record by id. On success the field is
 * replaced by the server's copy, and bindGift fills in the name, price, info and picture. Until
 * then the views show the layout's defaults.
 */
package com.quareto.sociax.t4.android.gift;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import chailease.news.R;

import com.bumptech.glide.Glide;
import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.jipu.JiPuShopActivity;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.model.ModelShopGift;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One gift of the score shop ("modelGift", of which only the id need be set): loaded from the
 * server by its id; "exchange" opens the gift's page in the shop.
 */
public class ActivityGiftDetail extends QuaretoAbscractActivity {

    /**
     * Starts as the intent's copy and is replaced by the server's. The exchange handler reads this
     * field when clicked, so it uses whichever copy is current.
     */
    private ModelShopGift gift;

    @Override
    protected void initData() {
        gift = (ModelShopGift) getIntent().getSerializableExtra("modelGift");
        // Without a gift there is no id to load, so the screen closes.
        if (gift == null) {
            finish();
            return;
        }
        findViewById(R.id.bt_exchange).setOnClickListener(v -> {
            Intent intent = new Intent(this, JiPuShopActivity.class);
            // The shop screen gets only the gift's id.
            intent.putExtra("id", gift.getId());
            startActivity(intent);
        });
        Quareto.getInstance().getCreditApi().getGiftDetail(gift.getId(), new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    // The whole object is replaced, so fields missing from the list copy are
                    // filled in from the server.
                    gift = new ModelShopGift(new JSONObject(data.toString()));
                    bindGift();
                } catch (JSONException e) {
                    ToastUtils.showShortMessage("数据解析错误");
                }
            }

            @Override
            public void onError(Object message) {
                ToastUtils.showShortMessage(String.valueOf(message));
            }
        });
    }

    /**
     * Runs only after a successful load. The price string takes score and count in that order, the
     * same as the shop list's rows.
     */
    private void bindGift() {
        ((TextView) findViewById(R.id.tv_gift_name)).setText(gift.getName());
        ((TextView) findViewById(R.id.tv_gift_score)).setText(
                getString(R.string.format_gift_price, gift.getScore(), gift.getCount()));
        ((TextView) findViewById(R.id.tv_gift_info)).setText(gift.getInfo());
        // The placeholder shows while the picture loads; dontAnimate makes the picture replace it
        // without a fade.
        Glide.with(this).load(gift.getImage()).placeholder(R.drawable.picplace).dontAnimate()
                .into((ImageView) findViewById(R.id.iv_gift));
    }

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.title_gift_detail);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_detail;
    }
}
