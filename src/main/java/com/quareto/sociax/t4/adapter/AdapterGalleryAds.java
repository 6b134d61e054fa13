/*
 * Pages a set of advertisement views through a ViewPager. setViews replaces the page list, and
 * instantiateItem adds the view at a position to the container and wires its click to the
 * advertise listener. destroyItem removes that view again. Each page object is the view itself, so
 * isViewFromObject compares by identity.
 */
package com.quareto.sociax.t4.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quareto.sociax.t4.android.function.FunctionAdvertise;
import com.quareto.sociax.thinksnsbase.bean.ListData;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

import java.util.ArrayList;
import java.util.List;

public class AdapterGalleryAds extends PagerAdapter{
	private ArrayList<View> views;
	private ListData<SociaxItem> data;
	private Context context;

	@Override
	public int getCount() {//获取总数
		return  views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The same view instance is added and returned, so the page key is the view; destroyItem
		// must have detached it before it can be added to a container again.
		container.addView(views.get(position));
		final View view = views.get(position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read when the click happens, not when the page is built, so a
				// listener set after pages exist still takes effect.
				if (listener != null)
				listener.onClick(v);
			}
		});
		return view;
	}

	public AdapterGalleryAds(Context context) {
		this.context = context;
		data = new ListData<SociaxItem>();
		views = new ArrayList<View>();		
	}
	
	public void setViews(List<View> views) {
		// Copies into the adapter's own list instead of keeping the caller's list; this method
		// does not notify the pager, so getCount changes without a refresh.
		this.views.clear();
		this.views.addAll(views);
	}
	
	private FunctionAdvertise.OnAdvertiseClickListener listener;
	public void setAdvertiseClickListener(FunctionAdvertise.OnAdvertiseClickListener listener) {
		this.listener = listener;
	}
}
