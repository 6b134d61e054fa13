/*
 * Shows one of three personal event lists in a pull-to-refresh list, selected by the type code
 * passed to newInstance and kept in the fragment arguments. loadData sends one API request chosen
 * by that code. Its callback reads the JSON "count". When it is zero, the callback shows the empty
 * view and clears the adapter. Otherwise it parses the body with Gson into eventListModel and
 * hands that data to the adapter. onResume loads whenever the fragment is marked visible,
 * setUserVisibleHint loads only until hasLoad is set, and pull-to-refresh resets page to 1 before
 * reloading.
 */
package com.quareto.sociax.t4.android.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import chailease.news.R;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quareto.sociax.t4.adapter.EventListAdapter;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.fragment.FragmentSociax;
import com.quareto.sociax.t4.log.AppLogger;
import com.quareto.sociax.t4.model.EventListModel;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EventFragment extends FragmentSociax {

    /**
     * Holds the fragment most recently built by newInstance; each call replaces it.
     */
    private static EventFragment instance;
    private SmartRefreshLayout refreshLayout;
    private TextView noDataView;
    /**
     * Page number sent with every request; it is only ever reset to 1, since load-more is turned
     * off in initViews.
     */
    private int page = 1;
    /**
     * Chooses the request in loadData; 1002, 1003 and 1004 each map to one loader.
     */
    private int fragmentType;
    private ListView listView;
    private EventListAdapter adapter ;

    /**
     * Set after the first load started by onResume or setUserVisibleHint; only setUserVisibleHint
     * checks it.
     */
    private boolean hasLoad = false;

    /**
     * The item click listener looks up the tapped event's eid here by list position.
     */
    private EventListModel eventListModel;

    /**
     * Used when the system recreates the fragment; fragmentType is then read back from the
     * arguments in initViews.
     */
    public EventFragment() {
    }

    /**
     * Stores the type both in the field and in the arguments, so a fragment rebuilt through the
     * no-arg constructor still knows its type.
     */
    private EventFragment(int type){
        fragmentType = type;
        setArguments(new Bundle());
        getArguments().putInt("type", type);
    }

    public static EventFragment newInstance(int type){
        instance = new EventFragment(type);
        return instance;
    }

    @Override
    public void initViews() {
        // Restores the type from the arguments, which covers the no-arg constructor path where the
        // field starts at 0.
        if (getArguments() != null) fragmentType = getArguments().getInt("type");
        refreshLayout = (SmartRefreshLayout) findView(R.id.smart_refresh_layout);
        listView = (ListView) findView(R.id.pull_refresh_list);
        noDataView = (TextView) findView(R.id.no_data_tv);

        // With load-more off, only pull-to-refresh and the visibility hooks start requests.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), EventDetailActivity.class);
                // The position indexes eventListModel's data list directly.
                intent.putExtra("eid",eventListModel.getData().get(position).getEid());
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh always restarts from the first page.
                page = 1;
                loadData();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to a visible tab reloads the list.
        if (getUserVisibleHint()) {
            loadData();
            hasLoad = true;
        }
    }

    @Override
    public void initAdapter() {
        adapter=new EventListAdapter(getActivity());
        listView.setAdapter(adapter);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible is false until the view is attached, so a hint that arrives early leaves the
        // first load to onResume.
        if (isVisible() && !hasLoad) {
            loadData();
            hasLoad = true;
        }
    }

    public void loadData(){



        // Any other type code sends no request.
        switch (fragmentType) {
            case 1002:
                //我的投稿
                loadPost();
                break;
            case 1003:
                //我的报名
                loadEnrollment();
                break;
            case 1004:
                //我的收藏
                loadStar();
                break;
        }

    }


    /**
     * Requests the current page of type 1003 and fills the list in the callback.
     */
    private void loadEnrollment() {
        Quareto.getInstance().getEventApi().getMyEnrollment(page, new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                String json = (String) data;
                AppLogger.log("myEnrollment onSuccess " + json);
                int count = 0;
                try {
                    // JSONObject.get returns the boxed value, which is cast to int. If parsing
                    // throws a JSONException, count stays 0 and the empty branch runs; for
                    // example, a body with "count":3 gives 3 and goes on to Gson.
                    count = (int) new JSONObject(json).get("count");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty result clears the adapter and returns early, so eventListModel keeps
                // whatever the last non-empty response held. The toast needs the activity, which
                // is gone once the user has left the screen.
                if (count == 0) {
                    if (getActivity() != null) Toast.makeText(getActivity(), "暂无相关数据", Toast.LENGTH_SHORT).show();
                    noDataView.setVisibility(View.VISIBLE);
                    adapter.setData(new ArrayList<EventListModel.DataBean>());
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    return;
                }
                Gson gson = new Gson();
                // Gson maps the whole body, data list included, onto EventListModel.
                eventListModel = gson.fromJson(json, EventListModel.class);
                noDataView.setVisibility(View.GONE);
                // setData replaces the adapter's rows with this response's list.
                adapter.setData(eventListModel.getData());
                refreshLayout.finishRefresh();
            }

            @Override
            public void onError(Object data) {
                // Errors are only logged; the list keeps its current rows. Each callback path ends
                // with refreshLayout.finishRefresh().
                AppLogger.log("myEnrollment" + data);
                refreshLayout.finishRefresh();
            }
        });


    }

    /**
     * Same flow as loadEnrollment for type 1004, through getMyStar.
     */
    private void loadStar() {
        Quareto.getInstance().getEventApi().getMyStar(page, new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                String json = (String) data;
                AppLogger.log("myStar onSuccess " + json);
                int count = 0;
                try {
                    count = (int) new JSONObject(json).get("count");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (count == 0) {
                    if (getActivity() != null) Toast.makeText(getActivity(), "暂无相关数据", Toast.LENGTH_SHORT).show();
                    noDataView.setVisibility(View.VISIBLE);
                    adapter.setData(new ArrayList<EventListModel.DataBean>());
                    refreshLayout.finishRefresh();
                    return;
                }
                Gson gson = new Gson();
                eventListModel = gson.fromJson(json, EventListModel.class);
                noDataView.setVisibility(View.GONE);
                adapter.setData(eventListModel.getData());
                adapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onError(Object data) {
                AppLogger.log("myStar" + data);
                refreshLayout.finishRefresh();
            }
        });

    }

    /**
     * Same flow as loadEnrollment for type 1002, through getMyPost.
     */
    private void loadPost() {
        Quareto.getInstance().getEventApi().getMyPost(page, new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                String json = (String) data;
                AppLogger.log("myPost onSuccess " + json);
                int count = 0;
                try {
                    count = (int) new JSONObject(json).get("count");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (count == 0) {
                    if (getActivity() != null) Toast.makeText(getActivity(), "暂无相关数据", Toast.LENGTH_SHORT).show();
                    noDataView.setVisibility(View.VISIBLE);
                    adapter.setData(new ArrayList<EventListModel.DataBean>());
                    refreshLayout.finishRefresh();
                    return;
                }
                Gson gson = new Gson();
                eventListModel = gson.fromJson(json, EventListModel.class);
                noDataView.setVisibility(View.GONE);
                adapter.setData(eventListModel.getData());
                adapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onError(Object data) {
                AppLogger.log("myPost" + data);
                refreshLayout.finishRefresh();
            }
        });

    }

    @Override
    public int getLayoutId() {
        // The layout must contain smart_refresh_layout, pull_refresh_list and no_data_tv, which
        // initViews looks up.
        return R.layout.fragment_event;
    }

}
