/*
 * Searches users by a typed keyword and lists the matches. The search button checks the field,
 * hides the keyboard and calls showSearchResult. On the first search that method creates a
 * UserSearchAdapter; on later searches it only changes the adapter's keyword; either way it then
 * shows loading and refreshes. Tapping a result opens the user's personal center unless their
 * space is private to the viewer.
 */
package com.quareto.sociax.t4.android.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import chailease.news.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quareto.sociax.t4.adapter.UserSearchAdapter;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.zhongli.modules.my.PersonalCenterActivity;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.model.ModelSearchUser;
import com.quareto.sociax.t4.unit.UnitSociax;
import com.quareto.sociax.thinksnsbase.bean.ListData;

/**
 * 
 * 按关键字找人
 */
public class FragmentFindPeopleByKey extends FragmentSociax implements View.OnClickListener {

	
	private Button searchButton;
	private EditText searchEditText;
	private SmartRefreshLayout refreshLayout;

	
	@Override
	public void initViews() {
		refreshLayout = (SmartRefreshLayout) findView(R.id.smart_refresh_layout);
		listView = (ListView) findView(R.id.pull_refresh_list);
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.bg_ios)));
		listView.setDividerHeight(1);
		listView.setSelector(getResources().getDrawable(R.drawable.listitem_selector));
		// Created empty here and handed to the adapter on the first search.
		listData = new ListData<>();
		searchButton = (Button) findView(R.id.btn_search);
		searchEditText=(EditText) findView(R.id.et_search);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_findpeople_bykey;
	}

	@Override
	public void initData() {
		
	}


	
	@Override
	public void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored until a result is loaded.
				if(adapter.getDataCount() == 0){
					return;
				}
				ModelSearchUser user = (ModelSearchUser) adapter.getUserAt((int) id);
				if (Quareto.getCurrentUser().getUid() != user.getUid() && 1 == user.getSpace_privacy()) {
					ToastUtils.showShortResource(R.string.tip_no_oauth_to_other_home);
					return;
				} else {
					Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
					intent.putExtra("UID", user.getUid());
					startActivity(intent);
				}
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only a zero-length field is rejected; input made only of spaces passes and
				// becomes an empty key after trim.
				if (searchEditText.length() == 0) {
					Toast
							.makeText(view.getContext(), "请输入您要搜索的用户名", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				
					UnitSociax.hideSoftKeyboard(getActivity(), searchEditText);

				showSearchResult(searchEditText.getText().toString().trim());
			}
		});
		
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returns false for every key so the field's default handling continues; Enter
				// starts no search.
				switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						if(event.getAction() == KeyEvent.ACTION_DOWN){
						}
						break;

					default:
						break;
				}
				return false;
			}
		});
	}


	private void showSearchResult(String key) {
		// The adapter is created lazily, so the list has no adapter until the first search; a
		// second search for "ann" only sets the keyword on the existing adapter.
		if (adapter == null) {
			adapter = new UserSearchAdapter(this, listData, getActivity().getIntent().getIntExtra("uid", Quareto.getCurrentUser().getUid()), key);
			listView.setAdapter(adapter);
		} else {
			((UserSearchAdapter) adapter).setKeyword(key);
		}
		// Runs for both the first and later searches, so every search shows the loading state
		// before the adapter refreshes.
		adapter.showLoading();
		adapter.refresh();
	}

	/**
	 * Left empty because results are refreshed only through showSearchResult.
	 */
	@Override
	public void refreshAdapter() { }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			default:
				break;
		}
	}

}
