/*
 * Shows the user's score and the shop's gifts, fetched by two separate credit-API requests started
 * together in initData. The inner GiftAdapter reads the gifts list directly, so each load clears
 * it, refills it and then notifies. Tapping a row passes that gift to ActivityGiftDetail. The
 * title's right button opens a GiftPopup whose send and received choices open ActivityUserGift for
 * the current user with a gift_type. The score callback also updates the cached current user's
 * score.
 */
package com.quareto.sociax.t4.android.gift;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import chailease.news.R;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.jipu.JiPuShopActivity;
import com.quareto.sociax.t4.android.popup.GiftPopup;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.model.ModelShopGift;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The score shop: the user's score and the gifts it buys. A gift opens its detail; "my gifts"
 * (title right) opens the sent/received popup; the shop button opens the shop's web page.
 */
public class ActivityScoreShop extends QuaretoAbscractActivity {

    /**
     * Shared with GiftAdapter; an index here is a row position.
     */
    private final List<ModelShopGift> gifts = new ArrayList<>();
    private TextView scoreText;
    private GiftAdapter adapter;

    @Override
    protected void initData() {
        scoreText = (TextView) findViewById(R.id.tv_my_score);
        ListView list = (ListView) findViewById(R.id.lv_gifts);
        adapter = new GiftAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ActivityGiftDetail.class);
            // The detail screen reads this with getSerializableExtra and reloads the gift by its
            // id.
            intent.putExtra("modelGift", gifts.get(position));
            startActivity(intent);
        });
        // Opens the shop with no "id" extra, unlike the detail screen's exchange button.
        findViewById(R.id.bt_shop).setOnClickListener(v -> startActivity(new Intent(this, JiPuShopActivity.class)));
        // The two loads don't depend on each other and may finish in either order.
        loadScore();
        loadGifts();
    }

    private void loadScore() {
        Quareto.getInstance().getCreditApi().getMyScore(new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    // A missing "score" gives 0; text that isn't a JSON object throws and shows
                    // the parse toast.
                    int score = new JSONObject(data.toString()).optInt("score");
                    // Keeps the in-memory user's score in step with the server; skipped when no
                    // user is signed in.
                    if (Quareto.getCurrentUser() != null) Quareto.getCurrentUser().setScore(score);
                    scoreText.setText(getString(R.string.format_my_score, score));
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

    private void loadGifts() {
        Quareto.getInstance().getCreditApi().getShopGifts(new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONArray array = new JSONArray(data.toString());
                    // Cleared so that a reload replaces the gifts instead of appending to them.
                    gifts.clear();
                    for (int i = 0; i < array.length(); i++) {
                        gifts.add(new ModelShopGift(array.getJSONObject(i)));
                    }
                    adapter.notifyDataSetChanged();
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

    /** The gifts a user sent or received: the popup's two tabs open the user's gift list. */
    private void showMyGifts(View anchor) {
        // A new popup is built on each tap.
        GiftPopup popup = new GiftPopup(this);
        popup.bindClickListeners(new GiftPopup.GiftClickProvider() {
            @Override
            public View.OnClickListener getSendClickListener() {
                // The listeners capture the popup so that either choice can dismiss it before
                // moving on.
                return v -> openUserGifts(popup, "send");
            }

            @Override
            public View.OnClickListener getReceivedClickListener() {
                return v -> openUserGifts(popup, "received");
            }
        });
        popup.showAnchored(anchor);
    }

    private void openUserGifts(GiftPopup popup, String type) {
        // Dismissed first, so the popup is gone when the user comes back.
        popup.dismiss();
        Intent intent = new Intent(this, ActivityUserGift.class);
        intent.putExtra("uid", Quareto.getCurrentUser().getUid());
        // "send" or "received", as passed by the popup's listeners.
        intent.putExtra("gift_type", type);
        startActivity(intent);
    }

    @Override
    protected CustomTitle createTitle() {
        // The right-hand label is the my_gifts string; its clicks go to getRightClickListener.
        return new LeftAndRightTitle(R.drawable.img_back, getString(R.string.my_gifts), this);
    }

    @Override
    public View.OnClickListener getRightClickListener() {
        // Anchors the popup to the title view when a custom title exists, otherwise to the clicked
        // view.
        return v -> showMyGifts(getCustomTitle() != null ? getCustomTitle().getTitleView() : v);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.home_shop);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_score_shop;
    }

    /**
     * Reads the outer gifts list, so it needs only notifyDataSetChanged after a load.
     */
    private class GiftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public ModelShopGift getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; ids aren't stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one; every row comes from the same two-line layout,
            // so any recycled row fits.
            View view = convertView != null ? convertView : getLayoutInflater()
                    .inflate(android.R.layout.simple_list_item_2, parent, false);
            ModelShopGift gift = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(gift.getName());
            ((TextView) view.findViewById(android.R.id.text2)).setText(
                    getString(R.string.format_gift_price, gift.getScore(), gift.getCount()));
            return view;
        }
    }
}
