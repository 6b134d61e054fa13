/*
 * Full-screen pager that previews a list of image paths: the "data" extra when it is given,
 * otherwise the shared ImageSelection.selectedPaths, with the adapter reading whichever list
 * applies on every call. Glide fills each page's ImageView. Delete removes the current path from
 * that list, drops all page views and lets the adapter rebuild them. For the extra list it also
 * posts an EventBusModel with code 1 and the removed path, and deleting the last remaining path
 * closes the screen.
 */
package com.quareto.sociax.t4.android.img;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import chailease.news.R;

import com.bumptech.glide.Glide;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.model.EventBusModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhotoActivity extends Activity {

	private RelativeLayout rootLayout;
	private PhotoPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	public int pageCount;
	private List<String> imagePaths;
	private int startPosition;
	private Quareto app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_photo);
		app=(Quareto)this.getApplicationContext();
		rootLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		//Set the background color
		//设置背景颜色
		rootLayout.setBackgroundColor(0x70000000);
		
		imagePaths=getIntent().getStringArrayListExtra("data");
		
		startPosition=getIntent().getIntExtra("ID", 0);
		// pageCount is also the offscreen page limit, so every page present at start stays alive
		// instead of being recreated on swipe.
		pageCount = imagePaths==null?ImageSelection.selectedPaths.size():imagePaths.size();
		//图片浏览器退出按钮
			((Button) findViewById(R.id.photo_bt_exit)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){finish();}
			});
		//Delete the current image
		//删除当前图片
			((Button)findViewById(R.id.photo_bt_del)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (imagePaths==null)
					{
						if (ImageSelection.selectedPaths.size()==1) {
							ImageSelection.selectedPaths.clear();
							finish();
						}else {
							// Deleting resets the pager: views are removed and cleared, and
							// because getItemPosition returns POSITION_NONE every page is rebuilt
							// from the shortened list. The index then steps back by one, so
							// deleting index 1 of three paths shows index 0, while deleting index
							// 0 stays at 0, which is now the former second path.
							int pos = viewPager.getCurrentItem();
							ImageSelection.selectedPaths.remove(pos);
							viewPager.removeAllViews();
							pagerAdapter.clearViews();
							if (pos>0) {
								pos--;
							}
							viewPager.setCurrentItem(pos);
						}
					}else {
						// The last extra path is still removed and announced before closing, so
						// subscribers drop it too; the shared-list branch above just clears the
						// list and posts no event.
						if (imagePaths.size()==1) {
							int pos = viewPager.getCurrentItem();
							String removed = imagePaths.remove(pos);
							EventBus.getDefault().post(new EventBusModel<String >(1,removed));

							finish();
						}else {
							int pos = viewPager.getCurrentItem();
							String removed = imagePaths.remove(pos);
							viewPager.removeAllViews();
							pagerAdapter.clearViews();
							if (pos>0) {
								pos--;
							}
							viewPager.setCurrentItem(pos);
							/** 删除了,通知删除 */
							EventBus.getDefault().post(new EventBusModel<String >(1,removed));

						}
					}
				}
			});
			((Button) findViewById(R.id.photo_bt_enter)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setOffscreenPageLimit(pageCount);
		//		Reset image array
		//		重置图像阵列
		pageViews = new ArrayList<View>();
		pagerAdapter = new PhotoPagerAdapter(this, pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(startPosition);
	}
	/**
	 * This is the same list the adapter holds, so clearViews empties the page cache seen here as
	 * well.
	 */
	private ArrayList<View> pageViews=null;
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
		//第几个页面被选中
		@Override
		public void onPageSelected(int position) {

		}
		//状态改变
		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	class PhotoPagerAdapter extends PagerAdapter {

		private ArrayList<View> views;
		private Context context;

		public PhotoPagerAdapter(Context context, ArrayList<View> views) {
			this.views = views;
			this.context = context;
		}
		//清空已创建的页面并刷新
		public void clearViews(){
			views.clear();  
			this.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			// Makes the same list choice as pageCount, but reads it live, so a deletion shrinks
			// the page count at once.
			return imagePaths==null?ImageSelection.selectedPaths.size():imagePaths.size();
		}
		//Destroy the View
		//销毁View
		@Override
		public void destroyItem(View container, int position, Object object) {
			// views can be shorter than the page count after clearViews, so a view is only removed
			// for indices the list still holds.
			if (position % getCount() < views.size()) {
				((ViewPager) container).removeView(views.get(position % getCount()));
			}
		}

		@Override
		public void finishUpdate(View container) {
		}

		//Create the page view for the given position
		//创建对应位置的页面View
		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = new ImageView(context);

			try {
				imageView.setBackgroundColor(0xff000000);
				imageView.setLayoutParams(
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT, 
								ViewGroup.LayoutParams.FILL_PARENT));
				// Pages are prepended to the container and appended to views. If the lookup or
				// loading throws, the blank black view is still returned as the page.
				String path=imagePaths==null?ImageSelection.selectedPaths.get(position):imagePaths.get(position);
				Glide.with(PhotoActivity.this).load(path).into(imageView);
				((ViewPager) container).addView(imageView, 0);
				views.add(imageView);
			} catch (Exception ex) {
			}
			return imageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
