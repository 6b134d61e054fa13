/*
 * Loads a user's gifts page by page through the credit API and shows each gift as a two-line row:
 * the gift name, then the other party and the date. loadInitData and doRefreshHeader fetch page 1,
 * which replaces the list; doRefreshFooter fetches page + 1, which is appended. page moves only
 * once a response has been parsed, and a short page hides the host activity's load-more footer.
 * The gift_type extra, read once in the constructor, picks both the request and whether rows name
 * the receiver or the sender.
 */
package com.quareto.sociax.t4.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import chailease.news.R;

import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.model.ModelShopGift;
import com.quareto.sociax.listener.OnTouchListListener;
import com.quareto.sociax.thinksnsbase.bean.ListData;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;

import org.json.JSONArray;
import org.json.JSONException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A user's gifts, a page of PAGE_SIZE at a time: those the user received, or with the screen's
 * "gift_type" extra "send" those the user sent. The type names the list (4: a user's gifts).
 */
public class UserGiftAdapter extends BaseAdapter {

    /**
     * A page holding fewer items than this is taken to be the last one.
     */
    public static final int PAGE_SIZE = 20;

    private final Activity context;
    private final ListData<SociaxItem> list;
    private final int type;
    private final int uid;
    private final String giftType;
    /**
     * This is the last page that loaded; it starts at 1, so the first footer load asks for page 2.
     */
    private int page = 1;

    public UserGiftAdapter(Activity context, ListData<SociaxItem> list, int type, int uid) {
        this.context = context;
        this.list = list;
        this.type = type;
        this.uid = uid;
        String extra = context.getIntent().getStringExtra("gift_type");
        // A missing or empty extra means received gifts; any other value is passed to the request
        // unchanged.
        giftType = TextUtils.isEmpty(extra) ? "received" : extra;
    }

    /** The first page. */
    public void loadInitData() {
        load(1);
    }

    /** Pull-down: the first page again. */
    public void doRefreshHeader() {
        load(1);
    }

    /** End of the list: the next page. */
    public void doRefreshFooter() {
        load(page + 1);
    }

    /**
     * Only the success callback touches list and page, so an error reply leaves both as they were
     * and only shows a toast.
     */
    private void load(final int wanted) {
        Quareto.getInstance().getCreditApi().getUserGifts(uid, giftType, wanted, new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONArray array = new JSONArray(data.toString());
                    // Page 1 replaces the list, but only after the reply has parsed as an array,
                    // so a reply that is not an array leaves the old rows in place.
                    if (wanted == 1) list.clear();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(new ModelShopGift(array.getJSONObject(i)));
                    }
                    // For example, after page 3 loads, the next footer load asks for page 4.
                    page = wanted;
                    // Fewer than PAGE_SIZE items, for example 12, means there are no more pages,
                    // so the footer is hidden. Exactly 20 items keeps the footer, and the next
                    // load may come back empty.
                    if (array.length() < PAGE_SIZE && context instanceof QuaretoAbscractActivity) {
                        OnTouchListListener touchList = ((QuaretoAbscractActivity) context).getTouchListener();
                        if (touchList != null) touchList.hideFooterView();
                    }
                    notifyDataSetChanged();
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

    public int getType() {
        return type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SociaxItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is used as it is; both of its text views are rewritten below, so no old
        // text remains.
        View view = convertView != null ? convertView : context.getLayoutInflater()
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        ModelShopGift gift = (ModelShopGift) getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(gift.getName());
        // ctime is multiplied by 1000 to turn seconds into the milliseconds that Date takes, and
        // it is formatted in the device's default time zone.
        String when = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(gift.getCtime() * 1000));
        // Sent gifts name the receiver and received gifts name the sender; that text comes first,
        // then two spaces, then the date.
        String who = "send".equals(giftType)
                ? context.getString(R.string.format_gift_to, gift.getTo_uname())
                : context.getString(R.string.format_gift_from, gift.getFrom_uname());
        ((TextView) view.findViewById(android.R.id.text2)).setText(who + "  " + when);
        return view;
    }
}
