/*
 * A ViewPager subclass with only the two standard constructors; it overrides nothing, so page
 * creation and off-screen limits are ViewPager's own.
 */
package com.quareto.sociax.t4.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A pager whose pages are made as they are reached (only the page on screen is kept beside its neighbours). */
public class LazyViewPager extends ViewPager {

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
