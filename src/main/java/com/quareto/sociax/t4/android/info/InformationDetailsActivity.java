/*
 * Shows the detail page of one information item by hosting an InformationDetailsFragment built
 * from the launching intent's extras. The title bar's right button opens a popup with the
 * fragment's category list, but only after the fragment reports its content loaded. refreshData
 * reloads through the same fragment.
 */
package com.quareto.sociax.t4.android.info;

import android.os.Bundle;
import android.view.View;

import chailease.news.R;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.popup.InformationMorePopup;
import com.quareto.sociax.t4.android.fragment.InformationDetailsFragment;
import com.quareto.sociax.t4.android.video.ToastUtils;

/**
 * 资讯详情页
 */
public class InformationDetailsActivity extends
		QuaretoAbscractActivity {

	private InformationDetailsFragment fragment;
	private boolean isExpanded = false;
	/**
	 * Created on the first right-button click and reused afterwards, so later clicks only refresh
	 * its category list before showing it.
	 */
	private InformationMorePopup sharePopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFragment();
	}

	@Override
	public String getTitleText() {
		return getString(R.string.title_info_detail);
	}

	@Override
	public CustomTitle createTitle() {
		return new LeftAndRightTitle(this, R.mipmap.ico_return, R.drawable.ic_more);
	}

	@Override
	public View.OnClickListener getRightClickListener() {
		return v -> {
            // The category list comes from the fragment, so it is offered only after loading
            // finished; before that a short toast asks the user to wait.
            if (fragment.contentLoaded) {
                if (sharePopup == null) {
                    sharePopup = new InformationMorePopup(InformationDetailsActivity.this);
                }
                sharePopup.setInformation(fragment.getCateList());
                sharePopup.show(v);
            } else {
                ToastUtils.showShortResource(R.string.wait_content_loaded);
            }
        };
	}

	public void toggleExpanded() {
		if (isExpanded)
			isExpanded = false;
		else
			isExpanded = true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_common_noloadingview;
	}

	@Override
	public void refreshData() {
		super.refreshData();
		// Skips the reload while initFragment has not yet assigned the fragment.
		if (fragment != null)
			fragment.loadData();
	}

	private void initFragment() {
		// The intent extras go to the fragment unchanged, so whatever identifies the item travels
		// with them.
		fragment = InformationDetailsFragment.newInstance(getIntent().getExtras());
		fragmentTransaction.add(R.id.ll_content, fragment);
		fragmentTransaction.commit();
	}

	/**
	 * Lets callers replace the default title from getTitleText once the item is known.
	 */
	public void setTitleText(String s) {
		customTitle.setCenterText(s);
	}

	@Override
	protected boolean isTitleBarVisible() {
		return true;
	}
}
