/*
 * ViewPager that turns an IllegalArgumentException from the superclass's interception into a
 * printed stack trace and a false result, so the touch stays with the child view instead of
 * crashing.
 */
package com.quareto.sociax.t4.android.img;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Weibo picture analysis view class
 * Solve the sliding zoom conflict
 * 解析微薄用图片的ViewPager 继承自VIewPager
 * 解决滑动图片缩放之间冲突
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			return super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}

}
