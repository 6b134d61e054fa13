/*
 * Shows a user's gifts in a refreshable list. The uid comes from the launching intent's "uid"
 * extra, 0 when absent, and is passed to UserGiftAdapter together with the value 4. The list view
 * also serves as the screen's touch listener. onRefresh and onLoadMore hand loading to the
 * adapter's header and footer refresh methods.
 */
package com.quareto.sociax.t4.android.gift;

import android.os.Bundle;

import chailease.news.R;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.listener.OnTouchListListener;
import com.quareto.sociax.t4.adapter.UserGiftAdapter;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.component.ListUserInfo;
import com.quareto.sociax.thinksnsbase.bean.ListData;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

public class ActivityUserGift extends QuaretoAbscractActivity {
	
	ListUserInfo userListView;
	UserGiftAdapter adapter;
	ListData<SociaxItem> dataList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindViews();
		initList();
	}

	private void initList() { 
		// A new adapter is built and its first data loaded only when none exists; otherwise the
		// existing adapter and its data are attached again without a reload.
		if (adapter==null) {
			dataList=new ListData<>();
			adapter=new UserGiftAdapter(this, dataList, 4, getIntent().getIntExtra("uid",0));
			userListView.setAdapter(adapter);
			userListView.setDivierNull();
			userListView.hideFooterView();
			adapter.loadInitData();
		}else{
			userListView.setAdapter(adapter);
		}
	}

	private void bindViews() { 
		userListView=(ListUserInfo) findViewById(R.id.listView);
	}

	@Override
	protected int getLayoutId() { 
		return R.layout.activity_user_gift;
	}

	@Override
	protected CustomTitle createTitle() {
		return new LeftAndRightTitle(R.drawable.img_back, this);
	}

	@Override
	public String getTitleText() {
		return "礼物";
	}

	@Override
	public OnTouchListListener getTouchListener() {
		return userListView;
	}

	@Override
	public void onRefresh() {
		// Depends on adapter having been created in initList during onCreate.
		adapter.doRefreshHeader();
	}

	@Override
	public void onLoadMore() {
		adapter.doRefreshFooter();
	}
}
