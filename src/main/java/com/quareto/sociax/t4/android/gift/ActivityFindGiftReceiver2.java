/*
 * Lists the candidate receivers from the credit API's getReceivers and returns the tapped one to
 * the caller. Two lists run side by side: users holds the ModelUser objects and the ArrayAdapter
 * holds their names. Both are filled in the same order, so a row position indexes both. Layout,
 * title and back button come from QuaretoAbscractActivity through the overridden hooks. initData
 * sets the list up before starting the load.
 */
package com.quareto.sociax.t4.android.gift;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import chailease.news.R;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the user who receives a score transfer (opened with "from" = 2): the server's list of the
 * other users; a tap returns the user as "user" with result code 201.
 */
public class ActivityFindGiftReceiver2 extends QuaretoAbscractActivity {

    /**
     * Result code the caller checks; the chosen user is in extra "user".
     */
    public static final int RESULT_USER = 201;

    private final List<ModelUser> users = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void initData() {
        ListView list = (ListView) findViewById(R.id.lv_receivers);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent result = new Intent();
            // The row position matches users because both lists are filled in step, and there are
            // no rows until the load succeeds.
            result.putExtra("user", users.get(position));
            setResult(RESULT_USER, result);
            finish();
        });
        loadReceivers();
    }

    private void loadReceivers() {
        Quareto.getInstance().getCreditApi().getReceivers(new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONArray array = new JSONArray(data.toString());
                    // Both lists are cleared together, so a reload replaces the rows instead of
                    // appending and the two stay aligned.
                    users.clear();
                    adapter.clear();
                    for (int i = 0; i < array.length(); i++) {
                        ModelUser user = new ModelUser(array.getJSONObject(i));
                        users.add(user);
                        // ArrayAdapter.add refreshes the list on each call, so no separate notify
                        // is needed.
                        adapter.add(user.getUserName());
                    }
                } catch (JSONException e) {
                    // If the text isn't an array, the old rows stay. If an element fails, the rows
                    // added before it stay.
                    ToastUtils.showShortMessage("数据解析错误");
                }
            }

            @Override
            public void onError(Object message) {
                ToastUtils.showShortMessage(String.valueOf(message));
            }
        });
    }

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.title_pick_receiver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_gift_receiver;
    }
}
