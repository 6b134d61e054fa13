/*
 * A fragment that lists one tag's information, with pull-to-refresh and load-more. The base class
 * hooks read the arguments, bind the views, attach listeners and start page 1. Every request goes
 * through load, which cancels the previous request, fetches and parses one page on an IO thread,
 * then updates the adapter, refresh layout and empty view on the main thread. The adapter is
 * registered on EventBus while the view exists and unregistered in onDestroyView.
 */
package com.quareto.sociax.t4.android.info;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quareto.sociax.t4.adapter.AdapterInformation;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.fragment.FragmentSociax;
import com.quareto.sociax.thinksnsbase.activity.widget.EmptyLayout;
import com.quareto.sociax.thinksnsbase.bean.ListData;
import com.quareto.sociax.zhongli.infomation.module.InformationDetailBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;

import chailease.news.R;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One tag's information as a paged, refreshable list (arguments "tid" and "tagName"); tapping an
 * item opens its detail.
 */
public class FragmentInformation extends FragmentSociax {

    /**
     * Items asked for per request; a reply shorter than this ends the paging.
     */
    static final int PAGE_SIZE = 10;

    private int tid;
    private String tagName;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private EmptyLayout emptyLayout;
    private AdapterInformation adapter;
    /**
     * The last page applied successfully; load-more asks for page + 1.
     */
    private int page;
    /**
     * The request in flight, kept so that a newer load or the view's destruction can cancel it.
     */
    private Subscription loading;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_information;
    }

    @Override
    public void initIntentData() {
        tid = getArguments().getInt("tid");
        tagName = getArguments().getString("tagName");
    }

    @Override
    public void initViews() {
        refreshLayout = findView(R.id.refresh_layout);
        listView = findView(R.id.lv_information);
        emptyLayout = findView(R.id.empty_layout);
        adapter = new AdapterInformation(getActivity());
        listView.setAdapter(adapter);
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(adapter);
    }

    @Override
    public void initListeners() {
        // A refresh always restarts from page 1.
        refreshLayout.setOnRefreshListener(layout -> load(1));
        refreshLayout.setOnLoadMoreListener(layout -> load(page + 1));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            InformationDetailBean item = adapter.getItemAt(position);
            if (item == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), InformationDetailsActivity.class);
            intent.putExtra("id", item.getId());
            // A missing main part sends an empty subject instead of null.
            intent.putExtra("subject", item.getMain() == null ? "" : item.getMain().getSubject());
            intent.putExtra("tagName", tagName);
            startActivity(intent);
        });
        emptyLayout.setOnLayoutClickListener(v -> load(1));
    }

    @Override
    public void initData() {
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        load(1);
    }

    /** Shows another tag's items in this page. */
    public void updateTagId(int tid) {
        // The same tag causes no reload.
        if (this.tid == tid) {
            return;
        }
        this.tid = tid;
        // While the views are not yet built the adapter is null, so only the new tid is stored.
        if (adapter != null) {
            adapter.clearData();
            emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            load(1);
        }
    }

    public int getTid() {
        return tid;
    }

    /** Loads page p (1 replaces the list, later pages append); a short page ends the paging. */
    private void load(int p) {
        if (loading != null) {
            // Cancelling keeps an older reply, such as one for the previous tag, from landing
            // after a newer one.
            loading.unsubscribe();
        }
        // The tid is copied so the request keeps the tag it was started for, even if updateTagId
        // changes the field meanwhile.
        int forTid = tid;
        loading = Observable.fromCallable(() -> Quareto.getInstance().getInformationApi().getInformationByTag(forTid, p, PAGE_SIZE))
                .map(reply -> new Gson().<ListData<InformationDetailBean>>fromJson(reply,
                        new TypeToken<ListData<InformationDetailBean>>() {}.getType()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    // Page 1 clears the old items before appending, so a refresh replaces the list
                    // instead of growing it.
                    if (p == 1) {
                        adapter.getData().clear();
                        adapter.setState(1);
                    }
                    // page advances only on success. After a failed load-more it stays put, so the
                    // next attempt asks for the same page again.
                    page = p;
                    // Example: a reply of 10 items keeps load-more on; a reply of 7 turns it off.
                    boolean more = items.size() >= PAGE_SIZE;
                    if (!more) {
                        adapter.disableLoadMore();
                        adapter.setState(4);
                    }
                    refreshLayout.setEnableLoadMore(more);
                    adapter.appendData(items);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // The empty view is hidden as soon as the adapter holds any item.
                    emptyLayout.setErrorType(adapter.getDataSize() == 0 ? 3 : EmptyLayout.HIDE_LAYOUT);
                }, e -> {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // On failure, items already shown stay and only the spinners stop; the error
                    // view appears only when nothing is shown.
                    if (adapter.getDataSize() == 0) {
                        emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Cancelled so that a late reply does not update views that are being destroyed.
        if (loading != null) {
            loading.unsubscribe();
        }
        EventBus.getDefault().unregister(adapter);
        super.onDestroyView();
    }
}
