/*
 * Supplies one FragmentInformation page per tag, each given the tag's id and the shared tag name
 * as arguments. Created pages are tracked by position in fragments, and destroyItem does nothing,
 * so pages stay alive once made. setTags refills the tag list in place, removes surplus trailing
 * pages in one transaction, pushes new tag ids into surviving pages, then notifies the pager.
 */
package com.quareto.sociax.t4.android.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.quareto.sociax.zhongli.bean.TagBean;

import java.util.ArrayList;
import java.util.List;

public class InformationPagerAdapter extends FragmentPagerAdapter {

	private FragmentManager fragmentManager;
	private List<FragmentInformation> fragments;
	/**
	 * Kept as given, so the clear and addAll in setTags also change the caller's list.
	 */
	private ArrayList<TagBean> tags;
	private String tagName;

	public InformationPagerAdapter(FragmentManager fm,
			ArrayList<TagBean> tags, String tagName) {
		super(fm);
		this.fragmentManager = fm;
		this.tags = tags;
		this.tagName = tagName;
		fragments = new ArrayList<>();
	}

	@Override
	public Fragment getItem(int position) {
		FragmentInformation fragment = new FragmentInformation();
		Bundle bundle = new Bundle();
		// tid differs per page; tagName is the same for every page.
		bundle.putInt("tid", tags.get(position).getId());
		bundle.putString("tagName", tagName);
		fragment.setArguments(bundle);
		// Kept at its page's position (pages not made yet stay null), as the pager makes its
		// pages out of order, e.g. the selected one first.
		while (fragments.size() <= position) {
			fragments.add(null);
		}
		fragments.set(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 页面不销毁
	}

	public void setTags(ArrayList<TagBean> tags) {
		// Example: 5 tracked pages and 3 new tags give diff 2, so the last two entries are dropped
		// (detached and removed only if created), leaving indices 0 to 2.
		this.tags.clear();
		this.tags.addAll(tags);
		if (this.tags.size() < fragments.size()) {
			int diff = fragments.size() - this.tags.size();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			for (int i = 0; i < diff; i++) {
				if (fragments.get(fragments.size() - 1) != null) {
					ft.detach(fragments.get(fragments.size() - 1));
					ft.remove(fragments.get(fragments.size() - 1));
				}
				fragments.remove(fragments.size() - 1);
			}
			ft.commit();
		}
		// After trimming, fragments never outnumber tags, so tags.get(i) stays in range.
		for (int i = 0; i < fragments.size(); i++) {
			if (fragments.get(i) != null) {
				fragments.get(i).updateTagId(this.tags.get(i).getId());
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tags.size();
	}

}
