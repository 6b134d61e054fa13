/*
 * Lists system messages in a plain ArrayAdapter backed by the messages field. initData binds the
 * list and sends the request; the success callback rebuilds messages in place, refreshes the
 * adapter and toggles the empty text, while an error only shows a toast.
 */
package com.quareto.sociax.t4.android.message;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quareto.sociax.api.Api;
import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import chailease.news.R;

/** The current user's system messages, newest first: each its title and its text. */
public class SystemMsgListActivity extends QuaretoAbscractActivity {

    /**
     * The adapter's backing list, changed in place and then followed by notifyDataSetChanged.
     */
    private final List<String> messages = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_list;
    }

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(R.mipmap.ico_return, this).addTitleDivider();
    }

    @Override
    public String getTitleText() {
        return "系统消息";
    }

    @Override
    protected void initData() {
        ListView list = (ListView) findViewById(R.id.lv_items);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messages);
        list.setAdapter(adapter);
        new Api.UsersApi().getSystemMessages(1, new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                // onSuccess expects the data to be a JSONArray.
                JSONArray array = (JSONArray) data;
                // Cleared first so that a repeated success replaces the rows instead of appending
                // to them.
                messages.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject message = array.optJSONObject(i);
                    // Each row shows the title and the content on two lines; a missing field
                    // becomes an empty string through optString.
                    messages.add(message.optString("title") + "\n" + message.optString("content"));
                }
                adapter.notifyDataSetChanged();
                TextView empty = (TextView) findViewById(R.id.tv_empty);
                empty.setText("暂无系统消息");
                // The empty text shows only when the reply held no messages.
                empty.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Object data) {
                // An error shows the data as a toast and leaves the list unchanged.
                ToastUtils.showShortMessage(String.valueOf(data));
            }
        });
    }
}
