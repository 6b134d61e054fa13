/*
 * Shows a list of suggested users on top of BaseListFragment, fetched through
 * Api.ContactListApi().findPeople and parsed into ModelSearchUser rows. Paging is switched off in
 * both the adapter and the fragment. initDataSource sets up a ListDataSource that loads, caches
 * under "user_list" and parses responses; the base class passes the result to onDataLoaded and to
 * the adapter from createAdapter. A broadcast receiver registered in initReceiver and removed in
 * onDestroy keeps each row's follow state in step with FunctionChangeFollow updates. Tapping a row
 * opens that user's personal center unless their space is private to the viewer.
 */
package com.quareto.sociax.t4.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;

import chailease.news.R;

import com.quareto.sociax.api.Api;
import com.quareto.sociax.t4.adapter.FindPeopleAdapter;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.function.FunctionChangeFollow;
import com.quareto.sociax.zhongli.modules.my.PersonalCenterActivity;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.model.ModelSearchUser;
import com.quareto.sociax.thinksnsbase.activity.widget.EmptyLayout;
import com.quareto.sociax.thinksnsbase.base.BaseListFragment;
import com.quareto.sociax.thinksnsbase.base.ListDataAdapter;
import com.quareto.sociax.thinksnsbase.base.ListDataSource;
import com.quareto.sociax.thinksnsbase.bean.ListData;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 发现用户列表
 *
 */
public class FragmentFindPeople extends BaseListFragment<ModelSearchUser> {

    /**
     * Created and registered in initReceiver and unregistered in onDestroy, so initReceiver must
     * have run before the fragment is destroyed.
     */
    private BroadcastReceiver followReceiver;

    @Override
    protected ListDataAdapter<ModelSearchUser> createAdapter() {
        // hasMore is fixed to false so the adapter never offers a next page, in line with
        // canLoadMore below.
        return new FindPeopleAdapter(getActivity()){
            @Override
            protected boolean hasMore() {
                return false;
            }

            // Returns the uid of the last loaded user, or 0 when the list is null or empty; for
            // rows with uids 3 and 17 the result is 17.
            @Override
            public int getExtraCount() {
                if (items == null || items.size() == 0) {
                    return 0;
                }
                return ((ModelSearchUser) items.get(items.size() - 1)).getUid();
            }
        };
    }

    @Override
    protected void initDataSource() {
        // The base class uses getCacheKey for the cache and calls loadData for network pages;
        // parseJson turns each response body into rows.
        dataSource = new ListDataSource<ModelSearchUser>(getActivity(),this) {
            @Override
            public String getCacheKey() {
                return "user_list";
            }

            @Override
            public void loadData() {
                // Passes the data source's current page, the fixed value 8 and the data source
                // itself to findPeople.
                new Api.ContactListApi().findPeople(page,8,this);
            }

            @Override
            protected ListData<ModelSearchUser> castData(Serializable data) {
                // Turns a cached Serializable back into a list; this assumes the cache holds a
                // ListData of ModelSearchUser.
                return (ListData<ModelSearchUser>) data;
            }

            @Override
            public ListData<ModelSearchUser> parseJson(String jsonString) {
                try {
                    ListData<ModelSearchUser> list = new ListData<ModelSearchUser>();
                    // A body that is a JSON object rather than an array is not parsed and yields
                    // an empty list, so no users are shown.
                    if(jsonString.startsWith("{") && jsonString.endsWith("}")){
                        return list;
                    }
                    JSONArray array = new JSONArray(jsonString);
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is parsed on its own, so one malformed user is skipped and
                        // the rest still load.
                        try {
                            list.add(new ModelSearchUser(array.getJSONObject(i)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return list;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        };
        dataSource.setTag("find_people");
    }

    @Override
    protected boolean canLoadMore() {
        return false;
    }

    @Override
    protected void initReceiver() {
        super.initReceiver();
        followReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction()
                        .equals(FunctionChangeFollow.ACTION_UPDATE_FOLLOW)) {
                    // A missing extra reads as 0, and the uid > 0 check below turns that into a
                    // no-op.
                    int uid = intent.getIntExtra("uid", 0);
                    int follow = intent.getIntExtra("follow", 0);
                    if(uid > 0){
                        updateFollowState(uid,follow);
                    }
                }
            }
        };
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter
                .addAction(FunctionChangeFollow.ACTION_UPDATE_FOLLOW);
        if (followReceiver != null) {
            getActivity().registerReceiver(followReceiver,
                    myIntentFilter);
        }
    }

    /**
     * Ignores the tag it is given and always loads with 1004.
     */
    @Override
    protected void loadPage(int tag) {
        super.loadPage(1004);
    }

    @Override
    protected void reloadData() {
        super.reloadData();
    }

    /**
     * Shows the loading state, then calls loadData directly, so it requests whatever page the data
     * source currently holds.
     */
    @Override
    public void reloadList() {
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        dataSource.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(followReceiver);
    }

    /**
     * Calls dataSource.load(true) directly; canLoadMore and hasMore are not consulted here.
     */
    public void loadMore() {
        dataSource.load(true);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The user is looked up by row id, not by position.
        ModelSearchUser user = adapter.getItemAt((int) id);
        // Nothing happens when getItemAt returns null.
        if (user != null) {
            Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
            // Your own profile always opens; another user's page is blocked with a toast when
            // their space_privacy is 1.
            if (Quareto.getCurrentUser().getUid() != user.getUid() && 1 == user.getSpace_privacy()) {
                ToastUtils.showShortResource(R.string.tip_no_oauth_to_other_home);
                return;
            } else {
                intent.putExtra("UID", user.getUid());
            }
            startActivity(intent);
        }
    }

    @Override
    public void onDataLoaded(ListData<ModelSearchUser> data) {
        // The empty-state image and text are set before super.onDataLoaded, so they are in place
        // if the base class shows the empty layout for this result.
        emptyLayout.setErrorImag(R.drawable.ic_no_yh);
        emptyLayout.setNoDataContent(getResources().getString(R.string.empty_user));
        super.onDataLoaded(data);
    }

    @Override
    public void onPageReady() {
        super.onPageReady();
    }

    private void updateFollowState(int uid,int follow){
        // Stops at the first row with the matching uid; the follow value is stored as a string, so
        // follow 1 becomes "1".
        for (int i = 0; i < adapter.getDataSize(); i++) {
            if(adapter.getItemAt(i).getUid() == uid){
                adapter.getItemAt(i).setFollowing(String.valueOf(follow));
                break;
            }
        }
        // Runs even when no row matched, so the list is redrawn either way.
        adapter.notifyDataSetChanged();
    }

}
