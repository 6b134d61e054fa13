/*
 * Shows one event's details, fetched by its id. initData reads the id, wires the comments link,
 * then fetches the detail as a JSON string on a plain background thread. A failed fetch comes back
 * to the UI thread as a toast. A successful one goes through show(), which parses the JSON, fills
 * the text views and builds a row of picture thumbnails at runtime.
 */
package com.quareto.sociax.t4.android.event;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.video.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import chailease.news.R;

/**
 * One event ("eid"): cover, title, times, place, sign-ups, cost, category, details and pictures,
 * and the entry to its comments (EventCommentActivity).
 */
public class EventDetailActivity extends QuaretoAbscractActivity {

    /**
     * Read once in initData and then shared by the comments link and the background fetch.
     */
    private String eid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_event_detail;
    }

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.event_detail);
    }

    @Override
    protected void initData() {
        eid = getIntent().getStringExtra("eid");
        findViewById(R.id.tv_event_comments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EventDetailActivity.this, EventCommentActivity.class).putExtra("eid", eid));
            }
        });
        // The network call runs off the main thread, and every view change is posted back with
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String data;
                try {
                    data = Quareto.getInstance().getEventApi().getEventDetail(eid);
                } catch (Exception e) {
                    // The message is copied into a final local because the inner Runnable can only
                    // capture final locals.
                    final String msg = e.getMessage();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortMessage(EventDetailActivity.this, msg);
                        }
                    });
                    return;
                }
                final String detail = data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drawing is skipped when the screen is closing, because the reply can
                        // arrive after the user has left.
                        if (!isFinishing()) {
                            show(detail);
                        }
                    }
                });
            }
        }).start();
    }

    private void show(String data) {
        JSONObject event;
        try {
            // A reply that is not a JSON object shows a parse-error toast and leaves the views as
            // they were.
            event = new JSONObject(data);
        } catch (JSONException e) {
            ToastUtils.showShortMessage(this, "数据解析错误");
            return;
        }
        // Times arrive in Unix seconds and are multiplied by 1000 for Date; for example, stime 60
        // becomes 60000 ms.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        text(R.id.tv_event_title, event.optString("name"));
        text(R.id.tv_event_time, format.format(new Date(event.optLong("stime") * 1000)) + " 至 "
                + format.format(new Date(event.optLong("etime") * 1000)));
        text(R.id.tv_event_place, event.optString("city") + " " + event.optString("location")
                + " " + event.optString("place"));
        // A manNumber of 0 means there is no cap. With 12 sign-ups and no cap the row reads
        // "12人报名（不限人数）"; with a cap of 50 it reads "12/50人报名".
        int number = event.optInt("manNumber");
        text(R.id.tv_event_count, number == 0 ? event.optInt("joinCount") + "人报名（不限人数）"
                : event.optInt("joinCount") + "/" + number + "人报名");
        // The tips part, in full-width brackets, is added only when tips is non-empty; optString
        // returns an empty string for a missing key.
        text(R.id.tv_event_price, "费用：" + event.optString("price")
                + (event.optString("tips").isEmpty() ? "" : "（" + event.optString("tips") + "）"));
        text(R.id.tv_event_cate, "类型：" + event.optString("cate"));
        text(R.id.tv_event_content, event.optString("content"));
        Glide.with(this).load(event.optString("image")).into((ImageView) findViewById(R.id.iv_event_cover));
        LinearLayout pictures = (LinearLayout) findViewById(R.id.ll_event_pictures);
        // Old thumbnails are removed first so that a repeated show() does not stack them.
        pictures.removeAllViews();
        JSONArray images = event.optJSONArray("imageList");
        // Converts 120 dp to pixels; at a density of 2.0 each square thumbnail is 240 px.
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        // A missing imageList leaves the picture row empty.
        for (int i = 0; images != null && i < images.length(); i++) {
            ImageView picture = new ImageView(this);
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pictures.addView(picture, new LinearLayout.LayoutParams(size, size));
            Glide.with(this).load(images.optJSONObject(i).optString("url")).into(picture);
        }
    }

    private void text(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
