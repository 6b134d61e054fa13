/*
 * Hosts the search screen: a search box over a RecyclerView that shows up to four items from each
 * of three sections (information, contacts, chat records). Pressing Enter clears the list and asks
 * SearchPresenter to search, either remotely and then locally, or only in local conversations. The
 * presenter calls showSearchResult back, once at once and again each time a conversation's message
 * scan finds matches. The three item delegates are kept in fields so each result pass can give
 * them the search key and the position where their section starts before the adapter is refreshed.
 * Contacts are loaded when the presenter is registered and kept in contacts, which the presenter
 * reads for filtering.
 */
package com.quareto.sociax.zhongli.modules.im_search;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import chailease.news.R;

import com.quareto.sociax.t4.unit.UnitSociax;
import com.quareto.sociax.thinksnsbase.activity.widget.EmptyLayout;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.sociax.zhongli.base.BaseListActivity;
import com.quareto.sociax.zhongli.bean.ContactBean;
import com.quareto.sociax.zhongli.infomation.module.InformationDetailBean;
import com.quareto.sociax.zhongli.ui.SimpleTextWatcher;
import com.quareto.sociax.zhongli.ui.SpacingItemDecoration;
import com.quareto.tschat.bean.SearchBean;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchActivity extends BaseListActivity<SearchPresenter, SociaxItem> implements SearchView{

    /**
     * Read from the launching intent in preInit. When true, Enter runs the remote information
     * search before the conversation search, and the contact section is told to draw its top
     * divider.
     */
    protected boolean isAllSearch;
    /**
     * Cached contact list, replaced by showContacts and read by the presenter through getContacts
     * when matching names.
     */
    protected List<ContactBean> contacts = new ArrayList<>();
    protected EditText searchEditText;
    protected ImageView clearButton;
    protected TextView cancelButton;
    protected InfoSearchDelegate infoItem;
    protected SearchContactItem contactItem;
    protected SearchRecordItem recordItem;

    @Override
    protected void preInit() {
        super.preInit();
        isAllSearch = getIntent().getBooleanExtra("isAllSearch", false);
    }

    /**
     * Calls the base class's onCreateBase in place of super.onCreate, hence the lint suppression.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateBase(savedInstanceState);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {

        // The delegates are created here and also kept in fields, so showSearchResult can update
        // their per-search state before each notifyDataSetChanged.
        MultiItemTypeAdapter adapter = new MultiItemTypeAdapter<>(this, items);
        adapter.addItemViewDelegate(infoItem = new InfoSearchDelegate());
        adapter.addItemViewDelegate(contactItem = new SearchContactItem());
        adapter.addItemViewDelegate(recordItem = new SearchRecordItem());
        // Draws the null marker row that showSearchResult appends after a short chat-record
        // section.
        adapter.addItemViewDelegate(new EmptySearchItem(getString(R.string.none_more_search)));

        return adapter;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setupRootLayout(findViewById(R.id.ll_all));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mRecycler.setBackground(new ColorDrawable(getResources().getColor(R.color.white)));
        }

        mRecycler.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Pull-to-refresh and load-more are turned off; the list changes only through the search
        // handlers.
        setRefreshLoadMoreEnabled(false, false);
    }

    @Override
    protected void initContentViews() {
        presenter = new SearchPresenter(this);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initAfterViews() {
        super.initAfterViews();
        // Acts only on ACTION_UP, so one Enter press starts one search even though both down and
        // up events arrive. Returning false leaves the event to default handling.
        searchEditText.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                UnitSociax.hideSoftKeyboard(v.getContext(), searchEditText);
                if (!TextUtils.isEmpty(searchEditText.getText())) {
                    // Old results are cleared and the loading state is shown before the query, so
                    // results from an earlier key are not visible while the new search runs.
                    items.clear();
                    adapter.notifyDataSetChanged();
                    mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                    String key = InfoSearchDelegate.convertSearchText(searchEditText.getText().toString());
                    if (isAllSearch) {
                        presenter.searchRemote(key);
                    } else {
                        // In local-only mode an empty information list is passed, so the
                        // information section stays empty.
                        presenter.searchConversations(key, Collections.emptyList());
                    }
                }

            }
            return false;
        });

        cancelButton.setOnClickListener(v -> {
            onBackPressed();
        });

        searchEditText.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                // Emptying the text puts the screen back in its blank state, the same steps the
                // clear button runs.
                if (TextUtils.isEmpty(s)) {
                    mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    mSmartRefreshLayout.setBackground(new ColorDrawable(getResources().getColor(R.color.white)));
                    items.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        clearButton.setOnClickListener(v -> {
            mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            mSmartRefreshLayout.setBackground(new ColorDrawable(getResources().getColor(R.color.white)));
            // Clearing the text also fires afterTextChanged above, which repeats this reset.
            searchEditText.getText().clear();
            items.clear();
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void registerPresenter() {
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        // Starts the contact load that fills contacts through showContacts; showLoadFinished later
        // calls loadContacts again with false.
        presenter.loadContacts(true);
    }

    @Override
    protected View getTopView() {
        // initAfterViews dereferences the three view fields set here, so this header must be built
        // before that method runs.
        View topView = getLayoutInflater().inflate(R.layout.zhongli_header_search, null);
        searchEditText = (EditText) topView.findViewById(R.id.et_search);
        clearButton = (ImageView) topView.findViewById(R.id.iv_clear);
        cancelButton = (TextView) topView.findViewById(R.id.cancel);
        return topView;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new SpacingItemDecoration(0, 0, 0, 0);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void showSearchResult(List<InformationDetailBean> infoList, List<ContactBean> contacts, List<SearchBean> recordBeans, final String searchString) {
        // Results get a different background; the clear paths set it back to white.
        mSmartRefreshLayout.setBackground(new ColorDrawable(getResources().getColor(R.color.bg_ios)));
        items.clear();
        infoItem.setSearchData(searchString, true, infoList);
        // The contact section starts after the shown info rows, capped at 4, so its header row
        // index is min(infoList.size(), 4).
        contactItem.setData(searchString, infoList.size() < 4 ? infoList.size() : 4, isAllSearch, true, contacts);
        // The record section starts after the capped info rows plus the capped contact rows.
        recordItem.setData((infoList.size() < 4 ? infoList.size() : 4) + (contacts.size() < 4 ? contacts.size() : 4), searchString, true, recordBeans);
        items.addAll(infoList.size() >= 4 ? infoList.subList(0, 4) : infoList);
        items.addAll(contacts.size() >= 4 ? contacts.subList(0, 4) : contacts);
        // A null marker is added only when there are 1 to 3 records; an empty record list or one
        // with four or more records gets none.
        if (recordBeans.size() < 4) {
            items.addAll(recordBeans);
            if (!recordBeans.isEmpty()) {
                items.add(null);
            }
        } else {
            items.addAll(recordBeans.subList(0, 4));
        }

        adapter.notifyDataSetChanged();
        // The empty state is shown only when no section added anything.
        mEmptyLayout.setErrorType( items.isEmpty()? 3: EmptyLayout.HIDE_LAYOUT);
    }

    @Override
    public List<ContactBean> getContacts() {
        // Returns the live list, not a copy.
        return contacts;
    }

    @Override
    public void showContacts(List<ContactBean> list) {
        contacts.clear();
        contacts.addAll(list);
    }

    @Override
    public void showFilteredContacts(List<ContactBean> list, String filter) {
    }

    @Override
    public void showLoadFinished() {
        // When the base loader reports that it has finished, contacts are requested again with
        // false.
        presenter.loadContacts(false);
    }

    public String getKeyword() {
        return null;
    }
}
