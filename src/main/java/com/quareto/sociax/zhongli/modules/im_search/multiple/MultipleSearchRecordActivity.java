/*
 * Shows the full list of results for one search category, opened from a "more" row with search_key
 * and type extras. preInit picks the source by type. Chat results come from the application's
 * context map under this class's name, and info results come from the intent's "data" extra.
 * registerPresenter needs those results and the delegates built in createAdapter. It hands the key
 * and list to every delegate, copies the results into the adapter's items and appends a null
 * footer entry when fewer than ten arrived. EventBus registration lasts from onCreate to
 * onDestroy.
 */
package com.quareto.sociax.zhongli.modules.im_search.multiple;

import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import chailease.news.R;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.thinksnsbase.activity.widget.EmptyLayout;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.sociax.zhongli.base.BaseListActivity;
import com.quareto.sociax.zhongli.base.BaseListPresenter;
import com.quareto.sociax.zhongli.base.BaseListView;
import com.quareto.sociax.zhongli.modules.im_search.EmptySearchItem;
import com.quareto.sociax.zhongli.modules.im_search.InfoSearchDelegate;
import com.quareto.sociax.zhongli.modules.im_search.SearchContactItem;
import com.quareto.sociax.zhongli.modules.im_search.SearchRecordItem;
import com.quareto.sociax.zhongli.ui.SpacingItemDecoration;
import com.quareto.tschat.bean.SearchBean;
import com.quareto.tschat.teccent_tim.chat.MyApplication;
import com.quareto.tschat.teccent_tim.chat.bean.GroupInfo;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MultipleSearchRecordActivity extends BaseListActivity<BaseListPresenter, SociaxItem> implements BaseListView<SociaxItem> {

    /**
     * Codes read from the "type" extra; 102 is handled by the same branch as TYPE_INFO.
     */
    public static final int TYPE_CHAT = 101;
    public static final int TYPE_INFO = 103;

    /**
     * Kept as fields so registerPresenter can feed them search data after createAdapter has
     * created them.
     */
    protected SearchRecordItem recordDelegate;
    protected SearchContactItem contactDelegate;
    protected InfoSearchDelegate infoDelegate;

    protected int searchType;

    /**
     * Stays null when no source supplied results, in which case registerPresenter returns early
     * and the list stays empty.
     */
    protected List<SociaxItem> results;
    private SearchBean searchBean;
    private String searchKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. EventBus rejects registering a class without a
        // @Subscribe method, which getBigData provides.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives Serializable events posted while registered; the body does nothing with them.
     */
    @Subscribe
    public void getBigData(Serializable data) {
    }

    @Override
    protected void preInit() {
        super.preInit();

        // A missing extra falls back to TYPE_CHAT.
        searchType = getIntent().getIntExtra("type", TYPE_CHAT);
        searchKey = getIntent().getStringExtra("search_key");
        switch (searchType) {
            case TYPE_CHAT:
                // Chat results are not taken from the intent but from the application's context
                // map under the key "MultipleSearchRecordActivity".
                Object object = ((MyApplication)
                        MyApplication.getContext()).getContextMap().get("MultipleSearchRecordActivity");
                if (object instanceof SearchBean) {
                    searchBean = (SearchBean) object;
                    results = new ArrayList<>();
                    // One SearchBean holding several messages is split into one SearchBean per
                    // message, all sharing its conversation, so 3 matched messages become 3 rows.
                    for (int i = 0; i < searchBean.getTIMMessages().size(); i++) {
                        SearchBean bean = new SearchBean();
                        bean.setConversation(searchBean.getConversation());
                        bean.setTIMMessages(Collections.singletonList(searchBean.getTIMMessages().get(i)));
                        results.add(bean);
                    }
                } else {
                    // Any other stored value is taken as a ready list; a missing entry yields
                    // null.
                    results = (List<SociaxItem>) object;
                }
                break;

            case 102:
            case TYPE_INFO:
                // Only fills results when no earlier step assigned it.
                if (results == null) {
                    results = (List<SociaxItem>) getIntent().getSerializableExtra("data");
                }
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Refresh and load-more are both off because the whole list arrives at once.
        setRefreshLoadMoreEnabled(false, false);

        mSmartRefreshLayout.setBackground(new ColorDrawable(getResources().getColor(R.color.bg_ios)));
        mRecycler.setBackground(new ColorDrawable(getResources().getColor(R.color.white)));

        // WRAP_CONTENT lets the white list end after its last row, with the refresh layout's
        // background filling the rest.
        mRecycler.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Only for a single chat conversation, whose peer's group name becomes the title.
        if (searchBean != null) {
            customTitle.setCenterText(GroupInfo.getInstance().getGroupName(searchBean.getConversation().getPeer()));
        }

    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter wraps the base class's items list, which registerPresenter fills later.
        MultiItemTypeAdapter adapter = new MultiItemTypeAdapter<>(this, items);

        adapter.addItemViewDelegate(recordDelegate = new SearchRecordItem());
        adapter.addItemViewDelegate(contactDelegate = new SearchContactItem());
        adapter.addItemViewDelegate(infoDelegate = new InfoSearchDelegate());
        // Each row is drawn by the delegate whose isForViewType accepts it. The null footer entry
        // is drawn by EmptySearchItem.
        adapter.addItemViewDelegate(new EmptySearchItem(getResources().getString(R.string.none_more_search)));
        return adapter;
    }

    @Override
    protected void registerPresenter() {
        if (results == null) {
            return;
        }
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        // All delegates get showMore false, so each shows a count header and its "more" click does
        // nothing.
        recordDelegate.setData(0, searchKey, false, results);
        contactDelegate.setData(searchKey, 0, false, false, results);
        infoDelegate.setSearchData(searchKey, false, results);
        items.addAll(results);
        // a null entry renders the "no more results" footer
        if (results.size() < 10) {
            items.add(null);
        }
        // One refresh after items holds both the results and the optional footer.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(R.mipmap.ico_return, this).addTitleDivider();
    }

    @Override
    public String getTitleText() {
        return "更多搜索";
    }

    @Override
    protected void initContentViews() {
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new SpacingItemDecoration(0, 0, 0, 0);
    }
}
