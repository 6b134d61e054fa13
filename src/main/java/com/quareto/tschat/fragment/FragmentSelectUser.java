/*
 * Lists the logged-in user's friends for picking one or, in multi-select mode, several. initData
 * reads the "select_type" extra from the host Activity's Intent to pick the mode. requestData
 * fetches all friends through UserFriendsApi into the base class's dataHandler, and parseList
 * wraps the raw result as the list. onDataLoaded swaps the list for an empty-state view when there
 * are no friends, and getSelectedUsers reads the picks back from the adapter.
 */
package com.quareto.tschat.fragment;

import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quareto.sociax.thinksnsbase.activity.widget.EmptyLayout;
import com.quareto.tschat.R;
import com.quareto.tschat.adapter.FriendListAdapter;
import com.quareto.tschat.base.BaseChatAdapter;
import com.quareto.tschat.base.BaseListFragment;
import com.quareto.tschat.bean.ListEntity;
import com.quareto.tschat.bean.ModelUser;
import com.quareto.tschat.http.UserFriendsApi;
import com.quareto.tschat.teccent_tim.chat.TimChatManager;
import com.quareto.tschat.widget.LoadingDialog;

import java.util.List;

public class FragmentSelectUser extends BaseListFragment<ModelUser> {
    private SmartRefreshLayout refreshLayout;
    private LoadingDialog loadingDialog;
    private EmptyLayout emptyLayout;
    /**
     * 是否多选用户
     */
    private boolean multiSelect = false;
    @Override
    public void initViews(View v) {
        loadingDialog = new LoadingDialog(v.getContext(), "加载中...");
        loadingDialog.setCanceledOnTouchOutside(false);
        super.initViews(v);
        refreshLayout = (SmartRefreshLayout) findView(R.id.smart_refresh_layout);
        emptyLayout = (EmptyLayout) findView(R.id.error_layout);
    }

    @Override
    public BaseChatAdapter getListAdapter() {
        return new FriendListAdapter(this, multiSelect);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // Only a select_type of 185 turns on multi-select; the default 133 and any other value
        // keep single selection. FriendListAdapter gets the flag at construction, so it counts
        // only if set before getListAdapter runs.
        int type = getActivity().getIntent().getIntExtra("select_type", 133);
        switch (type) {
            case 185:
                multiSelect = true;
                break;
        }
    }

    @Override
    public void initEvent() {
    }

    @Override
    protected void initRefreshLayout() {
        super.initRefreshLayout();
        // Pull-to-refresh and load-more are both off; the list is loaded once by requestData.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    protected String getCacheKeyPrefix() {
        return "select_user_";
    }


    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    public void requestData() {
        // All friends come in one request, so the page is always reset to 0.
        currentPage = 0;
        UserFriendsApi.getUserFriends(TimChatManager.getLoginUser().getUid(), 0, dataHandler);
        loadingDialog.show();
    }

    @Override
    protected ListEntity<ModelUser> parseList(Object o) throws Exception {
        return new ListEntity<ModelUser>(){

            @Override
            public List<ModelUser> getList() {
                // The loaded object is used directly as the list through an unchecked cast.
                return (List<ModelUser>) o;
            }
        };
    }

    @Override
    protected void onDataLoaded(List<ModelUser> list) {
        // A null result, or an empty result while the adapter also holds nothing, hides the list
        // and shows the empty-friends message instead.
        if(list == null || (adapter.getDataSize() == 0 && list.size() == 0)){
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setNoDataContent(getResources().getString(R.string.empty_friends));
            emptyLayout.setErrorType(3);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // On every path, the empty one included, the dialog is dismissed and the base class still
        // receives the list.
        loadingDialog.dismiss();
        super.onDataLoaded(list);
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    public List<ModelUser> getSelectedUsers(){
        // Relies on adapter being the FriendListAdapter built in getListAdapter.
        return ((FriendListAdapter) adapter).getSelectedUsers();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat_userlist;
    }
}
