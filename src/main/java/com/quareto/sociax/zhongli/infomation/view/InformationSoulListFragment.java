/*
 * Lists information items in a vertical RecyclerView and opens a detail screen on tap.
 * setupRecyclerView creates the item list, builds the adapter over it and requests the current
 * page. The response handler parses the JSON data array into model items, appends them to that
 * same list and notifies the adapter. page starts at 0, and resetPage sets it back to 0.
 */
package com.quareto.sociax.zhongli.infomation.view;

import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import chailease.news.R;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.fragment.FragmentSociax;
import com.quareto.sociax.t4.model.ModelInformationCateList;
import com.quareto.sociax.thinksnsbase.exception.DataInvalidException;
import com.quareto.sociax.zhongli.adapter.SoulAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationSoulListFragment extends FragmentSociax {


    private List<ModelInformationCateList> items;
    private SoulAdapter adapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Page index sent with each list request.
     */
    private int page;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_soul_list;
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.ry_soul);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void resetPage() {
        page = 0;
    }

    @Override
    public void setupRecyclerView() {
        // The adapter is built over this list, and loadList appends to the same object before
        // notifying the adapter.
        items = new ArrayList<>();
        adapter = new SoulAdapter(getActivity(), items);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Uses recyclerView, so initViews must have run before this method.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Every row opens the same detail screen, and the position is not passed on.
                startActivity(new Intent(getActivity(), SoulDetailActivity.class));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        loadList();
    }

    private void loadList() {
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // isDestroyed exists only from API 17, so on older devices, or once the fragment
                // has lost its activity, the response is dropped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity() != null && !getActivity().isDestroyed()) {
                    String response = new String(bytes);
                    try {
                        JSONObject json = new JSONObject(response);
                        String msg = json.getString("msg");
                        int status = json.getInt("status");
                        // Only status 1 adds items, and other statuses just log. An exception
                        // partway through the array leaves the items parsed before it in the list,
                        // and the adapter is notified either way.
                        if (status == 1) {
                            JSONArray jsonArray = json.getJSONArray("data");
                            for (int index = 0; index < jsonArray.length(); ++index) {
                                ModelInformationCateList item = new ModelInformationCateList(jsonArray.getJSONObject(index));
                                items.add(item);
                            }
                        } else {
                            Log.v("Information", "parse list error");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (DataInvalidException e) {
                        e.printStackTrace();
                    }

                    adapter.notifyDataSetChanged();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity() != null && !getActivity().isDestroyed()) {

                }
            }

        };
        // Requests the current page with the fixed value 279, and the handler runs when the
        // response arrives.
        Quareto.getInstance().getInformationApi().getInformationList(page, 279, handler);
    }

}
