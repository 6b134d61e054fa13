/*
 * Lists the comments of one event, whose id comes from the "eid" Intent extra, in a ListView
 * inside a SmartRefreshLayout with pull-to-refresh and load-more. Both gestures call loadComments.
 * Refresh resets the cursor lastCommentId to 0 and replaces the adapter data. Load-more passes the
 * id of the last comment received and appends. The callbacks check isActive, which onDestroy
 * clears, before touching the views.
 */
package com.quareto.sociax.t4.android.event;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ListView;

import chailease.news.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;
import com.quareto.sociax.t4.adapter.CommentAdapter;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.model.ModelEventNotifyComment;
import com.quareto.sociax.t4.unit.UnitSociax;

import java.util.List;

public class EventCommentActivity extends QuaretoAbscractActivity implements
		OnLoadMoreListener, OnRefreshListener {

	@Override
	protected CustomTitle createTitle() {
		customTitle = new LeftAndRightTitle(this, R.drawable.img_back, "");
		return customTitle;
	}

	@Override
	public String getTitleText() {
		return "活动评论";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.event_comment_activity;
	}

	private SmartRefreshLayout refreshLayout;
	private ListView listView;
	private CommentAdapter commentAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		setupListeners();
		setupListAndRefresh();
	}

	private void setupListeners(){
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadMoreListener(this);
	}

	private void initViews() {
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
		listView = (ListView) findViewById(R.id.pull_refresh_list);
		setupListStyle();
	}

	protected void setupListStyle(){
		// translucent grey divider (0x72CCCCCC)
		listView.setDivider(new ColorDrawable(1926024396));
		listView.setDividerHeight(UnitSociax.dip2px(this, .2f));
		// A transparent selector removes the pressed-row highlight.
		listView.setSelector(new ColorDrawable(getResources()
				.getColor(android.R.color.transparent)));
	}

	private void setupListAndRefresh(){
		// The adapter starts without data; autoRefresh then fires onRefresh, which performs the
		// first load.
		commentAdapter = new CommentAdapter(this, null);
		listView.setAdapter(commentAdapter);
		refreshLayout.autoRefresh();
	}

	/**
	 * Cleared in onDestroy so a response arriving after the screen closes does not update its
	 * views.
	 */
	private boolean isActive = true;

	@Override
	protected void onDestroy() {
		isActive = false;
		super.onDestroy();
	}

	private void loadComments(int sinceId, final boolean isRefresh){
		// sinceId is sent as a string, "0" for a refresh.
		Quareto.getInstance().getEventApi()
				.getEventComments(getIntent().getStringExtra("eid"), sinceId + "",
						false, new DataRequestCallback.ApiCallback() {
							@Override
							public void onSuccess(Object data) {
								if (!isActive) return;
								List<ModelEventNotifyComment> comments = ((ModelExpandComment) data).getCommentList();
								// Only a non-empty page moves the cursor and hides the empty view;
								// an empty load-more leaves lastCommentId as it was, so the next
								// load-more asks from the same point.
								if (comments.size() > 0){
									// If a page ends with comment 57, the next load-more sends
									// sinceId "57".
									lastCommentId = comments.get(comments.size()-1).getComment_id();
									commentAdapter.hideEmptyView();
								}
								if (isRefresh){
									commentAdapter.setData(comments);
								}else {
									commentAdapter.addData(comments);
								}
								// Both are finished because either gesture may have started this
								// request.
								refreshLayout.finishRefresh();
								refreshLayout.finishLoadMore();
							}

							@Override
							public void onError(Object data) {
								if (isActive) {
									refreshLayout.finishRefresh();
									refreshLayout.finishLoadMore();
									// The empty placeholder appears only when the list has nothing
									// and the error text differs from the load_fail string; a
									// plain load failure leaves the list without it.
									if (!((String) data).equals(getString(R.string.load_fail))) {
										if (commentAdapter.getCount() == 0) {
											commentAdapter.showEmptyView();
										}
									}
								}
								// The toast is shown whether or not the screen is still active.
								ToastUtils.showShortMessage((String) data);
							}
						});
	}

	/**
	 * Paging cursor: the id of the last comment received, or 0 before any load.
	 */
	private int lastCommentId = 0;

	@Override
	public void onLoadMore(RefreshLayout refreshlayout) {
		loadComments(lastCommentId, false);
	}

	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		// Reset to 0 so the request starts from the newest page again.
		lastCommentId = 0;
		loadComments(lastCommentId, true);
	}
}
